package y.geom;

/**
 * An immutable point in the plane.
 */
public class Point extends y.j.Point2D {
	/**
	 * Immutable, so it is safe to share.
	 */
	public static final Point ORIGIN = new Point(0, 0);

	public Point() {
		this(0, 0);
	}

	public Point(double x, double y) {
		super(x, y);
	}

	public double x() {
		return x;
	}

	public double y() {
		return y;
	}

	public static double distance(Point2D p, Point2D q) {
		return Math.hypot(q.x - p.x, q.y - p.y);
	}

	// the end of the straight step from p towards q along the axis on which q is farther away;
	// ties go to the vertical one
	public static Point corner(Point p, Point q) {
		// Example: p (0,0) and q (3,1) give (3,0). For q (2,2) the tie goes vertical, giving
		// (0,2).
		return Math.abs(q.y - p.y) < Math.abs(q.x - p.x) ? new Point(q.x, p.y) : new Point(p.x, q.y);
	}
}
