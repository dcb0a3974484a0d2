package app.tree.placement;

/**
 * Settings for routing edges.
 */
public class EdgeRoutingSettings
{
    /**
     * Only these three values are accepted by setEdgeRoutingStyle.
     */
    public static final byte STRAIGHT_STYLE = 0;

    public static final byte ORTHOGONAL_STYLE = 1;

    public static final byte CURVED_STYLE = 2;

    /**
     * Defaults are orthogonal style, bus ratio 0.5, node distance 15 and bus distance 10.
     */
    private byte edgeRoutingStyle = ORTHOGONAL_STYLE;
    private double busRatio = 0.5;
    private double minNodeDistance = 15;
    private double minBusDistance = 10;

    /**
     * Returns the minNodeDistance.
     * @return double
     */
    public double getMinNodeDistance()
    {
        return minNodeDistance;
    }

    /**
     * Sets the minimum node distance.
     * @param minNodeDistance The minNodeDistance to set
     */
    public void setMinNodeDistance(double minNodeDistance)
    {        
        // Zero is allowed. A negative value throws and keeps the previous distance.
        if(minNodeDistance<0) {
            throw new IllegalArgumentException("Negative minimum node distance: "+minNodeDistance);
        }
        
        this.minNodeDistance = minNodeDistance;
    }

    /**
     * Returns the minBusDistance.
     * @return double
     */
    public double getMinBusDistance()
    {
        return minBusDistance;
    }

    /**
     * Sets the minimum bus distance.
     * @param minBusDistance The minBusDistance to set.
     */
    public void setMinBusDistance(double minBusDistance)
    {
        // Zero is allowed. A negative value throws and keeps the previous distance.
        if(minBusDistance<0) {
            throw new IllegalArgumentException("Negative minimum bus distance: "+minBusDistance);
        }
        
        this.minBusDistance = minBusDistance;
    }

    /**
     * Returns the busRatio.
     * @return double
     */
    public double getBusRatio()
    {
        return busRatio;
    }

    /**
     * Sets the bus ratio.
     * @param busRatio The busRatio to set.
     */
    public void setBusRatio(double busRatio)
    {
        // Unlike the distances, the ratio is stored without a range check.
        this.busRatio = busRatio;
    }

    /**
     * Returns the routing style.
     * @return byte the routing style
     */
    public byte getEdgeRoutingStyle()
    {
        return edgeRoutingStyle;
    }

    /**
     * Sets the routing style for all edges.
     * @param edgeRoutingStyle The routing style to set. 
     */
    public void setEdgeRoutingStyle(byte edgeRoutingStyle)
    {
        // An unknown value throws and leaves the current style unchanged.
        switch (edgeRoutingStyle) {
          case STRAIGHT_STYLE:
          case ORTHOGONAL_STYLE:
          case CURVED_STYLE:
            this.edgeRoutingStyle = edgeRoutingStyle;
            break;
          default:
            throw new IllegalArgumentException(
                "Unknown edge routing style: "+edgeRoutingStyle);
        }
    }

}
