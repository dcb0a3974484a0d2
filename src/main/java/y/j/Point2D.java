package y.j;

/**
 * The point of the obfuscated scheme under the name the cluster edge router uses.
 */
public class Point2D extends n {
	/**
	 * Same simple name as y.geom.Point2D; files importing that one, such as g and m, see it
	 * instead.
	 */
	public Point2D(double x, double y) {
		super(x, y);
	}
}
