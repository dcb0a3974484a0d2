package y.j;

import y.geom.LineSegment;
import y.geom.OrientedBox;
import y.geom.OrientedRectangle;

/**
 * A box that may be turned, under the obfuscated names: ze() and we() its width and height, df()
 * and ve() its up vector, ff() its centre (which i(point) moves), af() its size; b(box, point)
 * whether it holds the point, b(box, rectangle) whether it meets the rectangle, c(box, segment)
 * whether it meets the segment, each allowing the tolerance, and d(box) its corners.
 */
public class m extends OrientedBox {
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
		return intersectsSegment(box, new LineSegment(segment.ee(), segment.be()), tolerance);
	}

	public static n[] d(m box) {
		return corners(box);
	}
}
