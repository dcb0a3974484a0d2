/*
 * Keeps its coordinates fixed once built, so moveBy and sum return new points rather than changing
 * an existing one.
 */
package y.geom;

/**
 * An immutable point in the plane.
 */
public class Point2D {
	/**
	 * ORIGIN is the same instance as ZERO, not a second point.
	 */
	public static final Point2D ZERO = new Point2D(0, 0), ORIGIN = ZERO;

	public final double x;
	public final double y;

	public Point2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	// the point moved by the distances
	public Point2D moveBy(double dx, double dy) {
		return new Point2D(x + dx, y + dy);
	}

	public static Point2D sum(Point2D a, Point2D b) {
		return new Point2D(a.x + b.x, a.y + b.y);
	}

	public boolean equals(Object o) {
		// Compares coordinates exactly, so points that differ only by rounding are unequal, and
		// any subclass instance can equal a plain point.
		return o instanceof Point2D && ((Point2D) o).x == x && ((Point2D) o).y == y;
	}

	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}

	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
