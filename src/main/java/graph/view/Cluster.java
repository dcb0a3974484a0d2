package graph.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

/**
 * An arrow at an end of an edge: a shape drawn with its tip at the origin, pointing along the x
 * axis (EdgeRealizer.getArrowTransform places it). NONE has no shape; the hollow arrows are
 * filled white and outlined.
 */
public class Cluster implements y.view.hb {
	public static final Cluster NONE = new Cluster(null);
	/**
	 * The numbers are x, y pairs. The tip is at (0, 0) and the body lies at negative x, so
	 * HOLLOW_DELTA is 12 long and 10 wide.
	 */
	public static final Cluster HOLLOW_DELTA = new Cluster(polygon(new double[] { 0, 0, -12, -5, -12, 5 }));
	public static final Cluster HOLLOW_SHORT_DELTA = new Cluster(polygon(new double[] { 0, 0, -7, -5, -7, 5 }));
	public static final Cluster HOLLOW_DIAMOND = new Cluster(polygon(new double[] { 0, 0, -7, -4, -14, 0, -7, 4 }));
	/**
	 * The circle spans x from -10 to 0, so its right edge touches the tip.
	 */
	public static final Cluster HOLLOW_CIRCLE = new Cluster(new Ellipse2D.Double(-10, -5, 10, 10));

	private final Shape shape;

	private Cluster(Shape shape) {
		this.shape = shape;
	}

	private static Shape polygon(double[] xy) {
		GeneralPath p = new GeneralPath();
		p.moveTo(xy[0], xy[1]);
		// The first pair starts the path, each later pair adds a line, and closePath joins back to
		// the start; the array needs an even length.
		for (int i = 2; i < xy.length; i += 2)
			p.lineTo(xy[i], xy[i + 1]);
		p.closePath();
		return p;
	}

	public Shape getShape() {
		return shape;
	}

	// paints the arrow, placed by the transform: white inside, its outline in the current paint
	public void paint(Graphics2D g, AffineTransform at) {
		if (shape == null)
			return;
		Shape placed = at.createTransformedShape(shape);
		// The current paint is saved because setColor replaces it; the outline is then drawn in
		// the caller's paint.
		Paint paint = g.getPaint();
		g.setColor(Color.white);
		g.fill(placed);
		g.setPaint(paint);
		g.draw(placed);
	}
}
