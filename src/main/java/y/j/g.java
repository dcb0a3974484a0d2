package y.j;

import y.geom.Point2D;
import y.geom.Vector2;

/**
 * A vector under the obfuscated names: b() and c() its coordinates, d() makes it one long.
 */
public class g extends Vector2 {
	/**
	 * Both coordinates go to the Vector2 constructor as points.
	 */
	public g(double dx, double dy) {
		super(new Point2D(dx, dy), new Point2D(0, 0));
	}

	public double b() {
		return getX();
	}

	public double c() {
		return getY();
	}

	/**
	 * Returns nothing; the vector is changed in place.
	 */
	public void d() {
		normalize();
	}
}
