package y.geom;

/**
 * A vector in the plane, which normalize and scale change in place.
 */
public class Vector2 {
	private double dx, dy;

	// the vector from the second point to the first
	public Vector2(Point2D to, Point2D from) {
		// The order is to minus from.
		dx = to.x - from.x;
		dy = to.y - from.y;
	}

	public double getX() {
		return dx;
	}

	public double getY() {
		return dy;
	}

	public double length() {
		return Math.hypot(dx, dy);
	}

	// makes the vector one long; a zero vector, which has no direction, stays zero
	public void normalize() {
		double length = length();
		// Without this check a zero vector would become NaN.
		if (length > 0) {
			dx /= length;
			dy /= length;
		}
	}

	public void scale(double factor) {
		// A negative factor reverses the vector.
		dx *= factor;
		dy *= factor;
	}

	// the point moved by the vector
	public static Point2D2 add(Point2D p, Vector2 v) {
		return new Point2D2(p.x + v.dx, p.y + v.dy);
	}
}
