package y.geom;

/**
 * An immutable point in the plane.
 */
public class Point extends y.j.n {
	public Point(double x, double y) {
		super(x, y);
	}
}
