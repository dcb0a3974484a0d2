package graph.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

import y.j.n;

/**
 * The handle of a slider: a line through an anchor point whose value range runs along one axis.
 */

public class SliderHandle 
implements zc {
    
    
    
    
    
    
    
    
    /**
     * The orientation is compared only against VERTICAL. Every other value, including HORIZONTAL,
     * is laid out horizontally.
     */
    private final byte orientation;
    private final byte flags;
    private final n anchor;
    private Object owner;
    private double start;
    private double end;
    private double scale = 1d;
    
    /**
     * No flag.
     */
    public static final byte NONE = 0x00;
    /**
     * Specifies that the value range of this slider handle runs along the y-axis.
     */
    public static final byte VERTICAL = 0x01;
    /**
     * Specifies that the value range of this slider handle runs along the x-axis.
     */
    public static final byte HORIZONTAL = 0x00;
    /**
     * These are separate bits and may be combined. Nothing in this class reads them; they are only
     * stored and returned.
     */
    public static final byte SELECTED = 0x02;
    public static final byte HOVERED = 0x04;
    public static final byte DRAGGING = 0x08;
    public static final byte DISABLED = 0x10;
    
    /**
     * This is the extra length the drawn line extends past start and end, in the same units as the
     * coordinates.
     */
    private static final int MARGIN = 10;

    
    public SliderHandle( byte orientation, byte flags, n anchor, Object owner, double scale) {
        this.orientation = orientation;
        this.flags = flags;
        this.anchor = anchor;
        this.owner = owner;
        this.scale = scale;
        // With no range given, the slider spans 1000 units to either side of the anchor along its
        // axis.
        if( orientation == VERTICAL ) {
            start = anchor.e-1000;
            end = anchor.e+1000;
        } else {
            start = anchor.b-1000;
            end = anchor.b+1000;
        }
    }

    
    /**
     * Start and end are taken as given, with no check that start is less than end. The drawn line
     * and the bounds then extend MARGIN outward from the given order, not from min and max.
     */
    public SliderHandle( byte orientation, byte flags, n anchor, double start, double end, Object representedObject, double scale) {
        this.orientation = orientation;
        this.flags = flags;
        this.anchor = anchor;
        this.start = start;
        this.end = end;
        this.owner = representedObject;
        this.scale = scale;
    }

    
    public double getScale() { return scale; }
    
    /**
     * Gets the anchor of this slider handle.
     * @return the anchor of this slider handle
     */
    public n getAnchor() { return anchor; }
    
    /**
     * Gets the geometric orientation of this slider handle.
     * @return the geometric orientation of this slider handle.
     * @see #VERTICAL
     */
    public byte getOrientation() { return orientation; }
    
    /**
     * Gets the flags for this slider handle.
     * @return the flags for this slider handle.
     */
    public byte getFlags() { return flags; }
    
    /**
     * Gets the start coordinate (y if vertical, x otherwise) of the value range.
     * @return the start coordinate (y if vertical, x otherwise) of the value range.
     */
    public double getStart() { return start; }

    /**
     * Gets the end coordinate (y if vertical, x otherwise) of the value range.
     * @return the end coordinate (y if vertical, x otherwise) of the value range.
     */
    public double getEnd() { return end; }

    /**
     * Sets the start value for the drawn slider handle.
     * @param start the start value for the drawn slider handle.
     * @see #setEnd(double)
     */
    public void setStart(double start) { this.start = start; }

    /**
     * Sets the end value for the drawn slider handle.
     * @param end the end value for the drawn slider handle.
     * @see #setStart(double)
     */
    public void setEnd(double end) { this.end = end; }
    
    /**
     * Gets the repaint bounds of this <code>SliderHandle</code>.
     * @return the repaint bounds of this <code>SliderHandle</code>.
     */
    public Rectangle getBounds() {
        // The bounds are 5 units thick across the axis so they cover the crosses drawn at the
        // anchor and the ends, which reach 3 units out. Scale is not applied here.
        n point = getAnchor();
        Line2D.Double slider;
        if( orientation == VERTICAL ) {
            slider = new Line2D.Double(point.b-5, start-MARGIN, point.b+5, end+MARGIN);
        } else {
            slider = new Line2D.Double(start-MARGIN, point.e-5, end+MARGIN, point.e+5);
        }
        return slider.getBounds();
    }

    
    /**
     * Draws the line plus crosses at start, end and the anchor. The anchor cross is drawn last, so
     * it stays on top of the line.
     */
    public void b(Graphics2D canvasGraphics) {
        n point = getAnchor();
        double x = point.b;
        double y = point.e;
        Line2D.Double slider;
        if( orientation == VERTICAL ) {
            slider = new Line2D.Double(x, start-MARGIN, x, end+MARGIN);
            
            drawCross( canvasGraphics, x, start);
            drawCross( canvasGraphics, x, end);
        } else {
            slider = new Line2D.Double(start-MARGIN, y, end+MARGIN, y);
            
            drawCross( canvasGraphics, start, y);
            drawCross( canvasGraphics, end, y);
        }
        canvasGraphics.draw(slider);
        
        drawCross( canvasGraphics, x, y);
    }
    
    static void drawCross( Graphics2D canvasGraphics, double x, double y ) {
        canvasGraphics.draw(new Line2D.Double(x-3, y-3, x+3, y+3));
        canvasGraphics.draw(new Line2D.Double(x-3, y+3, x+3, y-3));
    }

    
    public Object getOwner() { return owner; }
}
