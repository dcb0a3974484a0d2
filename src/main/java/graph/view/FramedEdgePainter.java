package graph.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

/**
 * Provides common support for painting edges as contiguous
 * shapes with outline, fill, and endpoints.
 */
public class FramedEdgePainter extends DefaultEdgePainter {
    /**
     * The generic edge realizer property key that stores the edge interior fill color.
     */
    public static final String FILL_COLOR_KEY = "FramedEdgePainter.fillColor";


    protected void paintOutline(final EdgeRealizer er, final BendList bilp,
                                final GeneralPath gp, final Graphics2D gfx, final boolean isSketched) {
        if (paintHighlight(er, gfx, isSketched)) {
            drawPath(er, gfx, gp, true);
        }
        if (paintFill(er, gfx, isSketched)) {
            drawPath(er, gfx, gp, false);
        }
    }

    /**
     * Draws a line with the given outline and interior linestyle.
     * @param er an edge realizer
     * @param gfx an graphics context
     * @param gp the path to be drawn
     * @param highlight <code>true</code> if the path should be drawn as a highlight; else <code>false</code>
     */
    protected void drawPath(final EdgeRealizer er, final Graphics2D gfx,
                           final GeneralPath gp, final boolean highlight) {
        // Every branch below that tests this flag behaves as if it were false when the flag is
        // false; when it is true, all arrows are merged into the outline and the loops stop after
        // one step.
        final boolean b = NodeRealizer.FLOW_FLAG;
        final Paint oldPaint = gfx.getPaint();
        final Stroke stroke = gfx.getStroke();

        final Cluster sourceArrow;
        boolean paintSourceArrow = false;
        boolean paintTargetArrow = false;
        AffineTransform at;

        // The edge body is the stroked outline of the path, not the path itself, so its width
        // comes from the graphics context's current stroke when this runs.
        Area area = new Area(stroke.createStrokedShape(gp));

        sourceArrow = er.getSourceArrow();
        if (sourceArrow != Cluster.NONE) {
            final Shape shape = sourceArrow.getShape();

            // arrows without a shape or with a standard shape are painted separately
            paintSourceArrow = shape == null || !isCustomArrow(sourceArrow);

            // Custom-shaped arrows are merged into the edge area so that they share one fill and
            // one outline with the edge body.
            if (b || !paintSourceArrow) {
                at = createSourceArrowTransform(er, gp, sourceArrow, highlight);
                // The shape is non-null here whenever the flag is false, because a null shape
                // forces the arrow onto the separate painting path.
                area.add(new Area(at.createTransformedShape(shape)));
            }
        }

        final Cluster targetArrow;
        targetArrow = er.getTargetArrow();
        if (targetArrow != Cluster.NONE) {
            final Shape shape = targetArrow.getShape();

            // Same rule as for the source arrow: arrows with no shape or one of the hollow
            // standard shapes are painted after the outline, not merged into it.
            paintTargetArrow = shape == null || !isCustomArrow(targetArrow);

            if (b || !paintTargetArrow) {
                at = createTargetArrowTransform(er, gp, targetArrow, highlight);
                area.add(new Area(at.createTransformedShape(shape)));
            }
        }

        // Converting the area back to a path gives fill and draw a single contour, so overlapping
        // arrow and stroke regions show no inner seams.
        final GeneralPath outline = new GeneralPath();
        outline.append(area.getPathIterator(null), false);
        fillOutline(er, gfx, gp, outline, highlight);

        // The fill may have changed the paint; resetting it lets the outline use the caller's
        // paint.
        gfx.setPaint(oldPaint);
        drawOutline(er, gfx, gp, outline, highlight);

        // restore original stroke and color
        gfx.setStroke(stroke);
        // Arrows painted separately below rely on the caller's stroke and paint, so both are
        // restored first.
        gfx.setPaint(oldPaint);

        if (paintSourceArrow) {
            at = createSourceArrowTransform(er, gp, sourceArrow, highlight);
            paintSourceArrow(er, gfx, gp, sourceArrow, at);
        }
        if (paintTargetArrow) {
            at = createTargetArrowTransform(er, gp, targetArrow, highlight);
            paintTargetArrow(er, gfx, gp, targetArrow, at);
        }
    }

    /**
     * Draws the outline of the geometric path computed
     * by {@link #drawPath(EdgeRealizer, Graphics2D, GeneralPath, boolean)}.
     * @param er an edge realizer
     * @param gfx a graphics context
     * @param gp the path to be drawn
     * @param outline the shape to be drawn
     * @param highlight <code>true</code> if the path should be drawn as a highlight; else <code>false</code>
     */
    protected void drawOutline(final EdgeRealizer er, final Graphics2D gfx,
                               final GeneralPath gp, final GeneralPath outline, final boolean highlight) {
        gfx.setStroke(getOutlineStroke(er, highlight));
        gfx.draw(outline);
    }

    /**
     * Fills the interior of the geometric path computed
     * by {@link #drawPath(EdgeRealizer, Graphics2D, GeneralPath, boolean)}.
     * @param er an edge realizer
     * @param gfx a graphics context
     * @param gp the path to be drawn
     * @param outline the shape to be drawn
     * @param highlight <code>true</code> if the path should be drawn as a highlight; else <code>false</code>
     */
    protected void fillOutline(final EdgeRealizer er, final Graphics2D gfx,
                               final GeneralPath gp, final GeneralPath outline, final boolean highlight) {
        final Paint fillPaint = getFillPaint2(er, highlight);
        if (fillPaint != null) {
            gfx.setPaint(fillPaint);
            gfx.fill(outline);
        }
    }

    /**
     * Creates a transform that can be used to draw a source arrow with the given edge realizer.
     * The tranofrm can be used as the <code>at</code> parameter of {@link #paintSourceArrow(EdgeRealizer, Graphics2D, GeneralPath, Cluster, AffineTransform)}.
     * @param er an edge realizer
     * @param path a geometric path
     * @param arrow the source arrow cluster
     * @param highlight <code>true</code> if the arrow should be drawn as a highlight; else <code>false</code>
     * @return a transform that can be used to draw a source arrow
     */
    protected AffineTransform createSourceArrowTransform(final EdgeRealizer er, final GeneralPath path,
                                                         final Cluster arrow, final boolean highlight) {
        final double d = getSourceArrowOffset(er, arrow, highlight);
        return er.getArrowTransform(path, arrow, d, true);
    }

    /**
     * A highlight pass shifts the arrow by half a unit, 0.5, so that the wider highlight outline
     * still lines up with the arrow tip.
     */
    protected double getSourceArrowOffset(final EdgeRealizer er, final Cluster arrow, final boolean highlight) {
        return er.getArrowOffset() + (highlight ? 0.5 : 0.0);
    }

    /**
     * Creates a transform that can be used to draw a target arrow with the given edge realizer.
     * The tranofrm can be used as the <code>at</code> parameter of {@link #paintTargetArrow(EdgeRealizer, Graphics2D, GeneralPath, Cluster, AffineTransform)}.
     * @param er an edge realizer
     * @param path a geometric path
     * @param arrow the target arrow cluster
     * @param highlight <code>true</code> if the arrow should be drawn as a highlight; else <code>false</code>
     * @return a transform that can be used to draw a target arrow
     */
    protected AffineTransform createTargetArrowTransform(final EdgeRealizer er, final GeneralPath path,
                                                         final Cluster arrow, final boolean highlight) {
        final double d = getTargetArrowOffset(er, arrow, highlight);
        return er.getArrowTransform(path, arrow, d, false);
    }

    protected double getTargetArrowOffset(final EdgeRealizer er, final Cluster arrow, final boolean highlight) {
        return er.getArrowOffset() + (highlight ? 0.5 : 0.0);
    }

    /**
     * Only the four hollow standard shapes count as non-custom; every other arrow, including
     * unknown ones, is treated as custom.
     */
    private boolean isCustomArrow(final Cluster arrow) {
        return Cluster.HOLLOW_DELTA != arrow &&
                Cluster.HOLLOW_DIAMOND != arrow &&
                Cluster.HOLLOW_CIRCLE != arrow &&
                Cluster.HOLLOW_SHORT_DELTA != arrow;
    }

    /**
     * Draws the given source arrow cluster which is already transformed by the
     * provided affine transform.
     * @param er an edge realizer
     * @param gfx a graphics context
     * @param path a geometric path
     * @param arrow a source arrow cluster
     * @param at an affine transform for the arrow
     */
    protected void paintSourceArrow(final EdgeRealizer er, final Graphics2D gfx,
                                    final GeneralPath path, final Cluster arrow, final AffineTransform at) {
        arrow.paint(gfx, at);
    }

    /**
     * Draws the given target arrow cluster which is already transformed by the
     * provided affine transform.
     * @param er an edge realizer
     * @param gfx a graphics context
     * @param path a geometric path
     * @param arrow a target arrow cluster
     * @param at an affine transform for the arrow
     */
    protected void paintTargetArrow(final EdgeRealizer er, final Graphics2D gfx,
                                    final GeneralPath path, final Cluster arrow, final AffineTransform at) {
        arrow.paint(gfx, at);
    }

    /**
     * Returns the <code>Paint</code> to be used for drawing the interior of this edge.
     * @param er an edge realizer
     * @param highlight <code>true</code> if the path should be drawn as a highlight; else <code>false</code>
     * @return the <code>Paint</code> to be used for drawing the interior of this edge
     */
    protected Paint getFillPaint2(final EdgeRealizer er, final boolean highlight) {
        // Only generic realizers carry style properties; any other realizer, or a value that is
        // not a Color, gives no fill, and the fill step is then skipped.
        if (er instanceof GenericEdgeRealizer) {
            GenericEdgeRealizer ger = (GenericEdgeRealizer) er;
            Object obj = ger.getStyleProperty(FILL_COLOR_KEY);
            if (obj instanceof Color) {
                return (Color) obj;
            }
        }
        return null;
    }

    /**
     * Returns the <code>Stroke</code> to be used for drawing the boundaries of this edge.
     * @param er an edge realizer
     * @param highlight <code>true</code> if the path should be drawn as a highlight; else <code>false</code>
     * @return the <code>Stroke</code> to be used for drawing the boundaries of this edge
     */
    protected Stroke getOutlineStroke(final EdgeRealizer er, final boolean highlight) {
        final LineType s = er.getLineType();
        // Style 127 keeps the edge's own cap, join, miter and dash settings, but forces a width of
        // 1.0 for the outline.
        if (s.getLineStyle() == 127) {
            return new BasicStroke(1.0f,
                    s.getEndCap(),
                    s.getLineJoin(),
                    s.getMiterLimit(),
                    s.getDashArray(),
                    s.getDashPhase());
        }
        // All other styles are mapped to their width-1 equivalent.
        return LineType.getLineType(1, s.getLineStyle());
    }

    /**
     * Returns the <code>Stroke</code> to be used for drawing the center line of this edge.
     * @param er an edge realizer
     * @param highlight <code>true</code> if the path should be drawn as a highlight; else <code>false</code>
     * @return the <code>Stroke</code> to be used for drawing the center line of this edge
     */
    protected Stroke getLineStroke(final EdgeRealizer er, final boolean highlight) {
        final LineType ls = er.getLineType();
        // Style 0 is used unchanged; any other style is replaced by style 0 at the edge width
        // rounded to a whole number, for example 2.6 becomes 3.
        if (ls.getLineStyle() == 0) {
            return ls;
        }
        else {
            return LineType.getLineType(Math.round(ls.getLineWidth()), (byte) 0);
        }
    }
}
