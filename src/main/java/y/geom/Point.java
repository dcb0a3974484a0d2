package y.geom;

/**
 * An immutable point in the plane.
 */
public class Point extends y.j.Point2D {
	public static final Point ORIGIN = new Point(0, 0);

	public Point() {
		this(0, 0);
	}

	public Point(double x, double y) {
		super(x, y);
	}
}
