/*
 * Extends the angular tree layout so that the children of a node can sit near preferred angles
 * stored per edge in edgeLengths, inside the node's sector. arrangeChildren falls back to the
 * inherited layout unless configure has been called and the node's first out edge has such a
 * value. Otherwise it probes a step value with findStepSize, then runs computeSpan repeatedly.
 * computeSpan packs the children from the start of the sector and records each child's gap.
 * Between runs, arrangeChildren grows the children's steps, the sector or the tolerance until the
 * children fit and stay within the tolerance of their preferred angles.
 */
package app.circular;

import java.util.Comparator;

import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.ListCell;
import y.base.Node2;
import y.base.NodeMap;
import y.util.MapFactory;
import y.layout.tree.AngularTreeLayouter;

 class RadialLayouter extends AngularTreeLayouter {
        
  /**
   * Lower bound on the first step value findStepSize tries.
   */
  private static final int MIN_STEPS = 10000;
  /**
   * Number of times findStepSize doubles the step value before it stops.
   */
  private static final int MAX_PASSES = 32;
    
  NodeMap selectedNodes;
  /**
   * Preferred angle in degrees for each edge's child, compared with the running angle in
   * computeSpan and used as the sort angle.
   */
  EdgeMap edgeLengths;
  EdgeMap sortKeys; 
  /**
   * Set by configure; until then every node uses the inherited layout.
   */
  boolean hasLengths = false;
  /**
   * Starting tolerance, in degrees, between a child's placed angle and its preferred one;
   * arrangeChildren raises it 10 at a time.
   */
  double minAngle = 90.0;

  private boolean preserveOrder = false;
  
  public EdgeMap getSortKeys() {
      return sortKeys;
  }

  public void setSortKeys(EdgeMap sortKeys) {
      this.sortKeys = sortKeys;
  }

  public boolean isPreserveOrder() {
      return preserveOrder;
  }

  /**
   * preserveOrder skips sorting, so children keep their out-edge order; key sorting puts the edge
   * with the largest sortKeys value first.
   */
  protected void sortChildren(Node2 subtree_root) {
      if(preserveOrder)
          return;
      if(isSortByKeys()) {
          subtree_root.sortOutEdges(new Comparator() {
              public int compare(Object a, Object b) {
                  double key1 = sortKeys.getDouble(a);
                  double key2 = sortKeys.getDouble(b);
                  return key1 > key2 ? -1 : (key1 < key2 ? 1 : 0);
              }
          });
          return;
      }
      super.sortChildren(subtree_root);
  }

  // children with preferred angles are sorted by them
  protected double sortAngle(Node2 subtree_root, Edge e) {
      return usesCustomLength(subtree_root) ? edgeLengths.getDouble(e) : super.sortAngle(subtree_root, e);
  }

  public void setPreserveOrder(boolean recursiveOrder) {
      this.preserveOrder = recursiveOrder;
  }

  void setMinAngle(double a) {
    minAngle = a;
  }
  
  double getMinAngle() {
    return minAngle;
  }
  
  /**
   * After this call, a node uses custom angles when its first out edge has a value here, and
   * computeSpan then reads all of that node's out edges with getDouble.
   */
  void configure(EdgeMap edgeLengths, NodeMap selectedNodes) {
    this.selectedNodes = selectedNodes;
    this.edgeLengths = edgeLengths;
    hasLengths = true;
  }
      
  /**
   * Gives every child the same steps value and runs computeSpan, doubling the value until the
   * children end before sectorhalf. sectorhalf is the end of a sector that starts at (360 -
   * sector)/2, so a 180-degree sector spans 90 to 270. The children's steps and gaps are left
   * changed, which is why arrangeChildren saves and restores the steps around the call.
   */
  private int findStepSize(Node2 subtree_root, EdgeList unused) 
  {
    //  compute maximum steps for the children
    double sector = getSectorAngle(subtree_root);
    double sectorhalf = sector + (360 - sector)/2;
    int steps = Math.max(MIN_STEPS, getStepCount() * 1000);
    for (int i = 0; i < MAX_PASSES; ++i)
      {
   		// assign the steps to every child
    	for (Cursor c = subtree_root.successors(); c.ok(); c.next())
    	{
    	    Node2 child = c.node();
    	    AngularTreeLayouter.NodeInfo nl = getInfo(child);
    	    nl.steps = steps;
    	}        
        double sub = computeSpan(subtree_root, unused, sector);

        if (sub < sectorhalf)
        {
          return steps;
        }        
        steps *= 2;
      }
    
    return steps;
  }
  
  /**
   * The value from findStepSize caps how far the children's steps may grow before the search
   * restarts with the saved steps and either a wider sector or a larger tolerance.
   */
  protected void arrangeChildren(Node2 subtree_root) {
  	
	if (!usesCustomLength(subtree_root))
    {
      super.arrangeChildren(subtree_root);
      return;
    }
      
    // Snapshot of the out edges in their current order; computeSpan walks it and uses its cells to
    // step back to earlier children.
    EdgeList childList = new EdgeList(subtree_root.outEdges());
    double edgeAngleIncrease = getStepIncrease();

    NodeMap subSteps = MapFactory.createNodeMap();
    // remember old steps
    for (Cursor c = subtree_root.successors();c.ok(); c.next())
    {
      Node2 child = c.node();
      subSteps.setDouble(child, getInfo(child).steps);
    }
    
    int tempSteps = findStepSize(subtree_root, childList);
    
    // restore steps
    for (Cursor c = subtree_root.successors(); c.ok(); c.next())
    {
      Node2 child = c.node();
      getInfo(child).steps = subSteps.getDouble(child);
    }
    
    double overlapGoal = Double.MAX_VALUE;
    double alpha = minAngle;
    double sector = getSectorAngle(subtree_root);
    double maxDist = getStepCount();
    
    // Returns once the children fit and deviate by at most alpha; otherwise it stops when alpha
    // passes 360, keeping the gaps from the last computeSpan.
    while (alpha <= 360)
    {
      double sectorhalf = sector + (360 - sector)/2;

      double subAngle = computeSpan(subtree_root, childList, sector);

      if (subAngle <= sectorhalf)
      {
        // This is a valid configuration, all nodes do fit.
        // Find the largest deviation from the preferred lengths.
        double deltaa = 0;
        // Re-walks the children from the sector start. Each child's start is the running angle
        // plus its gap and offset, and deltaa keeps the largest difference from its preferred
        // angle.
        subAngle = (360 - sector)/2;
        for (EdgeCursor ec = subtree_root.outEdges(); ec.ok(); ec.next())
        {
          Edge e = ec.edge();
          Node2 child = e.target();
          double len = edgeLengths.getDouble(e);
          AngularTreeLayouter.NodeInfo nl = getInfo(child);
          double da = subAngle + nl.gap + nl.offset;
          if (deltaa < Math.abs(da - len))
            deltaa = Math.abs(da - len);
            
          subAngle = subAngle + nl.getAngle();
        }
        
        if (deltaa <= alpha)
        {
        	return;
        }
        
        if (deltaa >= overlapGoal)
          maxDist = tempSteps;
        overlapGoal = deltaa;
      }
      // Do the steps if needed
      if (maxDist <= tempSteps)
      {
        // Each child's steps is scaled by 1 + getStepIncrease(), and maxDist tracks the largest
        // result, so once that passes tempSteps the next round takes the reset branch.
        for (Cursor c = subtree_root.successors(); c.ok(); c.next())
        {
          Node2 child = c.node();
          maxDist = Math.max(maxDist, getInfo(child).steps * (1 + edgeAngleIncrease));
          getInfo(child).steps *= 1 + edgeAngleIncrease;
        }
      }
      else
      {
        maxDist = getStepCount();
        for (Cursor c = subtree_root.successors(); c.ok(); c.next())
        {
          Node2 child = c.node();
          getInfo(child).steps = subSteps.getDouble(child);      		  
        }
        
        // On reset, a span past the sector end widens the sector by 10 degrees while the sector is
        // below 360; otherwise the tolerance alpha grows by 10.
        if (subAngle > sectorhalf && sector < 360)
        {
          sector += 10;
        } else
        {
          alpha += 10;
        }
        overlapGoal = Double.MAX_VALUE;
      }
    }
      
  }
   
  /**
   * Computes the angle that the children of the given node reach when they are placed
   * one after another in the given sector, moving each child towards its preferred length.
   */
  private double computeSpan(Node2 subtree_root, EdgeList childList, double sector)
  {
    // Children are packed from a = (360 - sector)/2 up to maxAngle = a + sector; diff is how far
    // the next child must move forward to sit at its preferred angle.
    double subAngle = (360 - sector) / 2;
    double maxAngle = subAngle + sector;
    double a = subAngle;

    initInfo(subtree_root);
    ListCell backChild = null;
    AngularTreeLayouter.NodeInfo backInfo = null;
    ListCell cell = childList.firstCell();
    while (cell != null)
    {
      Edge e = (Edge) cell.getData();
      Node2 child = e.target();
      AngularTreeLayouter.NodeInfo nl = getInfo(child);

      double len = edgeLengths.getDouble(e);
      
      //compute actual angle, according to preferred length and overlaps 
	    double diff = len - (a + nl.offset);            
      
	    // A child whose preferred angle would run it past maxAngle gets only the room left. When
	    // even that is too little, it gets a negative diff of twice its overrun, so it is pulled
	    // back.
	    if (diff >= 0 && len + nl.span >= maxAngle)
	    {
		    if (a + nl.getAngle() <= maxAngle)
		    {
			    diff = maxAngle - a - nl.getAngle();
		    }
		    else
		    {
              diff = 2 * (maxAngle - (len + nl.span));
		    }
	    }
    	nl.gap = 0;
    	
      if (diff >= 0)
      {
        nl.gap = diff;
        backChild = cell;
        backInfo = nl;
      }
      else
      {
        // move the child back, taking the room from the gaps of the previous children
        if (-diff > nl.span + nl.offset)
        {
          diff = (nl.span + nl.offset) / 2;
        }
        else
        {
          diff /= -2;
        }
        // The child moves back by half the needed shift, capped at half of span + offset: diff =
        // -30 with span + offset = 20 shifts by 10, and diff = -10 shifts by 5.
        a -= diff;
        // If the shifted child now ends past maxAngle, the shift is recomputed so that it ends
        // exactly at maxAngle.
        if (a <= maxAngle && a + nl.getAngle() > maxAngle)
        {
          double previous = a + diff;
          diff = previous + nl.getAngle() - maxAngle;
          a = previous - diff;
        }
        // The shift is taken from the gaps of earlier children, newest first, zeroing each gap it
        // uses up; whatever no gap can absorb is added back to a.
        while (backChild != null && diff > backInfo.gap)
        {
          diff = diff - backInfo.gap;
          backInfo.gap = 0;
          backChild = backChild.pred();
          if (backChild == null)
          {
            backInfo = null;
            break;
          }
          backInfo = getInfo(((Edge) backChild.getData()).target());
        }
        if (backChild != null)
        {
          backInfo.gap -= diff;
        }
        else
        {
          a += diff;
        }
      }                    
      
      a += nl.getAngle();
      cell = cell.succ();
    }
    // The returned angle is where the last child ends; callers compare it with sectorhalf.
    return a;
  }

 /**
  * Sector angle for the children of the given node.
  */
 protected double getSectorAngle(Node2 subtree_root)
  {
  	
    // Nodes with custom angles use the root sector angle when they have no incoming edge and the
    // child sector angle otherwise.
    if (!usesCustomLength(subtree_root))
      return super.getSectorAngle(subtree_root);
      
    if (subtree_root.inDegree() == 0)
      return getRootSectorAngle();
    else
      return getChildSectorAngle();
  }
  
  /**
   * Only the first out edge is checked for a value in edgeLengths.
   */
  boolean usesCustomLength(Node2 subtree_root)
  {
  	if (!hasLengths || subtree_root.outDegree() == 0)
      return false; 
  	  return edgeLengths.get(subtree_root.firstOutEdge()) != null;
  }
}
