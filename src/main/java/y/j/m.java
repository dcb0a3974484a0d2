package y.j;

import y.geom.LineSegment;
import y.geom.OrientedBox;
import y.geom.OrientedRectangle;
import y.geom.Point2D;

/**
 * A box that may be turned, under the obfuscated names: new m(x, y, width, height) is the upright
 * box with that upper left corner, the six-value form gives the anchor and the up vector; ze() and
 * we() its width and height, df() and ve() its up vector, ff() its centre (which i(point) and
 * e(x, y) move), af() its size, o(angle) turns it about its anchor (radians, clockwise on the
 * screen); b(box, point) whether it holds the point, b(box, rectangle) whether it meets the
 * rectangle, c(box, segment) whether it meets the segment, each allowing the tolerance, and d(box)
 * its corners.
 */
public class m extends OrientedBox {
	public m(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	/**
	 * (0, -1) is the up vector that o() turns from at angle 0.
	 */
	public m(double anchorX, double anchorY, double width, double height, double upX, double upY) {
		super(new OrientedRectangle(anchorX, anchorY, width, height, upX, upY));
	}

	public m(OrientedRectangle box) {
		super(box);
	}

	public double df() {
		return getUpX();
	}

	public double ve() {
		return getUpY();
	}

	public n ff() {
		return getCenter();
	}

	public void e(double x, double y) {
		setCenter(x, y);
	}

	/**
	 * A new j on each call.
	 */
	public j af() {
		return new j(getWidth(), getHeight());
	}

	public static boolean b(m box, n point, double tolerance) {
		return contains(box, point, tolerance);
	}

	public static boolean b(m box, l rectangle, double tolerance) {
		return intersects(box, rectangle, tolerance);
	}

	public static boolean c(m box, h segment, double tolerance) {
		// A new LineSegment is built from the segment's two ends on each call.
		return intersectsSegment(box, new LineSegment(segment.ee(), segment.be()), tolerance);
	}

	public static n[] d(m box) {
		return corners(box);
	}

	// turns the box about its anchor by the angle, in radians: at angle a the up vector (0, -1)
	// becomes (sin a, -cos a)
	public void o(double angle) {
		double cos = Math.cos(angle), sin = Math.sin(angle);
		// Turns the current up vector, so turns add up: o(a) then o(b) equals o(a + b). At a =
		// π/2, (0, -1) becomes (1, 0).
		setOrientation(new Point2D(getUpX() * cos - getUpY() * sin, getUpX() * sin + getUpY() * cos));
	}
}
