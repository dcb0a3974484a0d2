package graph.view;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/**
 * Paints an edge of a generic edge realizer along its path: a selected edge first gets a wider
 * highlight under it, then the line is drawn in the edge's line color and type, then its arrows,
 * then its labels (paintBody). Each step is a hook for subclasses. Reduced, it paints as y.view.ff
 * does.
 */
public class DefaultEdgePainter extends y.view.ff {
	/**
	 * This is the entry point the base class calls. The realizer it passes must be one of this
	 * package's, or the cast fails.
	 */
	public void c(y.view.EdgeRealizer er, y.view.yb bends, GeneralPath path, Graphics2D g, boolean selected) {
		paint((EdgeRealizer) er, bends, path, g, selected);
	}

	// paints on a copy of the graphics context, so the caller's stroke and paint stay
	public void paint(EdgeRealizer er, BendList bends, GeneralPath path, Graphics2D g, boolean selected) {
		// The copy is disposed in finally, so it is released even when painting throws.
		Graphics2D gfx = (Graphics2D) g.create();
		try {
			paintOutline(er, bends, path, gfx, selected);
			paintBody(er, gfx, selected);
		} finally {
			gfx.dispose();
		}
	}

	protected void paintOutline(EdgeRealizer er, BendList bends, GeneralPath path, Graphics2D gfx, boolean selected) {
		// The highlight is drawn before the line so the wider stroke lies underneath it.
		if (paintHighlight(er, gfx, selected)) {
			drawPath(er, gfx, path, true);
		}
		// With no line color, neither the line nor the arrows are drawn, though a selected edge
		// still shows its highlight.
		if (paintFill(er, gfx, selected)) {
			drawPath(er, gfx, path, false);
			// The arrows use the stroke and paint that paintFill just set.
			er.getSourceArrow().paint(gfx, er.getArrowTransform(path, er.getSourceArrow(), er.getArrowOffset(), true));
			er.getTargetArrow().paint(gfx, er.getArrowTransform(path, er.getTargetArrow(), er.getArrowOffset(), false));
		}
	}

	// sets up the highlight of a selected edge, 4 wider than its line; false when there is none
	protected boolean paintHighlight(EdgeRealizer er, Graphics2D gfx, boolean selected) {
		if (!selected) {
			return false;
		}
		gfx.setStroke(new BasicStroke(er.getLineType().getLineWidth() + 4, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
		gfx.setPaint(y.view.EdgeRealizer.gd());
		return true;
	}

	// sets up the line; false when the edge has no line color
	protected boolean paintFill(EdgeRealizer er, Graphics2D gfx, boolean selected) {
		Paint p = er.getLineColor();
		if (p == null) {
			return false;
		}
		gfx.setStroke(getLineStroke(er, selected));
		gfx.setPaint(p);
		return true;
	}

	protected Stroke getLineStroke(EdgeRealizer er, boolean selected) {
		// The line type is itself the stroke, so selection does not change the line here.
		return er.getLineType();
	}

	protected void drawPath(EdgeRealizer er, Graphics2D gfx, GeneralPath path, boolean highlight) {
		gfx.draw(path);
	}
}
