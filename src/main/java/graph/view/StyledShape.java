/*
 * Holds a shape with an optional fill color, paint, outline color and stroke, and paints it with
 * the fill first and the outline second, restoring the context's color, paint and stroke
 * afterwards. Its bounds are a cached rectangle that setShape and setStroke recompute to include
 * the stroke width.
 */
package graph.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Simple shape data model that paints a shape with an optional fill
 * and an optional outline.
 */
public class StyledShape implements Drawable {

  private Shape shape;
  private Color fillColor;
  private Color outlineColor;
  private Stroke stroke;
  private Paint paint;
  /**
   * Recomputed by updateBounds; getBounds returns this rectangle itself.
   */
  private Rectangle bounds;

  /**
   * Creates an instance with a shape and a fill color
   */
  public StyledShape(Shape shape, Color fillColor) {
    this(shape, fillColor, null);
  }

  /**
   * Creates an instance with a shape, fill color and draw color
   */
  public StyledShape(Shape shape, Color fillColor, Color drawColor) {
    this(shape, fillColor, null, drawColor, null);
  }

  /**
   * Creates an instance with a shape, fill and draw color, a paint and a stroke instance
   */
  public StyledShape(Shape shape, Color fillColor, Paint paint, Color drawColor, Stroke stroke) {
    // setShape runs while the stroke is still null, so the bounds start plain and setStroke then
    // recomputes them; shape must not be null, since setShape calls getBounds on it.
    setShape(shape);
    setFillColor(fillColor);
    setPaint(paint);
    setOutlineColor(drawColor);
    setStroke(stroke);
  }

  public Rectangle getBounds() {
    return bounds;
  }

  public void paint(Graphics2D gfx) {
    Paint oldPaint = gfx.getPaint();
    Color oldColor = gfx.getColor();
    Stroke oldStroke = gfx.getStroke();
    try {
      if (fillColor != null) {
        // setColor is skipped when that very Color is already current; a non-null paint then
        // replaces the color for the fill.
        if (fillColor != oldPaint) {
          gfx.setColor(fillColor);
        }
        if (paint != null) {
          gfx.setPaint(paint);
        }
        gfx.fill(shape);
      }
      if (outlineColor != null) {
        gfx.setColor(outlineColor);
        if (stroke != oldStroke && stroke != null) {
          gfx.setStroke(stroke);
        }
        gfx.draw(shape);
      }
    } finally {
      // The finally block restores the saved state even if fill or draw throws.
      gfx.setColor(oldColor);
      gfx.setPaint(oldPaint);
      gfx.setStroke(oldStroke);
    }
  }

  public Shape getShape() {
    return shape;
  }

  public void setShape(Shape shape) {
    bounds = shape.getBounds();
    this.shape = shape;
    updateBounds();
  }

  public void updateBounds() {
	  if (stroke instanceof BasicStroke) {
	      // Widens by the rounded-up line width on each side: a line width of 1.5 gives delta 2,
	      // so a 10 by 10 shape at (0,0) becomes 14 by 14 at (-2,-2).
	      int delta = (int) Math.ceil(((BasicStroke) stroke).getLineWidth());
	      bounds = shape.getBounds();
	      bounds.x -= delta;
	      bounds.y -= delta;
	      bounds.width += 2 * delta;
	      bounds.height += 2 * delta;
	 } else if(stroke != null) {
			bounds = stroke.createStrokedShape(shape).getBounds();
		} else {
		    bounds = shape.getBounds();
		}
  }

  public Color getFillColor() {
    return fillColor;
  }

  public void setFillColor(Color fillColor) {
    this.fillColor = fillColor;
  }

  public Color getOutlineColor() {
    return outlineColor;
  }

  public void setOutlineColor(Color drawColor) {
    this.outlineColor = drawColor;
  }

  public Stroke getStroke() {
    return stroke;
  }

  public void setStroke(Stroke stroke) {
	Stroke oldStroke = this.stroke;
    this.stroke = stroke;
    updateBounds();
  }

  public Paint getPaint() {
    return paint;
  }

  public void setPaint(Paint paint) {
    this.paint = paint;
  }

}
