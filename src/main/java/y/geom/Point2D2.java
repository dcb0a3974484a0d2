package y.geom;

/**
 * A point, under the name the tree placers use.
 */
public class Point2D2 extends Point {
	public Point2D2() {
		this(0, 0);
	}

	public Point2D2(double x, double y) {
		super(x, y);
	}

	public static double distance(double x1, double y1, double x2, double y2) {
		return Math.hypot(x2 - x1, y2 - y1);
	}

	public double distanceTo(double x, double y) {
		return distance(this.x, this.y, x, y);
	}

	// the distance of the point from this one, its place on the rings around this point
	public double projectOn(Point2D p) {
		// Only the distance; the direction towards p plays no part.
		return distanceTo(p.x, p.y);
	}
}
