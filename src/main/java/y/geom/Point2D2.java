package y.geom;

/**
 * A point, under the name the tree placers use.
 */
public class Point2D2 extends Point {
	public Point2D2(double x, double y) {
		super(x, y);
	}
}
