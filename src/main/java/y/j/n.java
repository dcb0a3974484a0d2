package y.j;

import y.geom.Point2D;

/**
 * A point under the obfuscated member names: b() is x, c() is y.
 */
public class n extends Point2D {
	public static final n c = new n(0, 0);

	public n(double x, double y) {
		super(x, y);
	}

	public double b() {
		return x;
	}

	public double c() {
		return y;
	}
}
