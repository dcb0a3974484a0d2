package y.j;

import y.geom.Point2D;

/**
 * A point under the obfuscated member names: b() is x, c() is y.
 */
public class n extends Point2D {
	/**
	 * The origin, shared by all callers.
	 */
	public static final n c = new n(0, 0);

	// x and y under the obfuscated field names
	public final double b, e;

	public n(double x, double y) {
		super(x, y);
		b = x;
		e = y;
	}

	public double b() {
		return x;
	}

	public double c() {
		return y;
	}

	// the point halfway between the two
	public static n b(n p, n q) {
		return new n((p.x + q.x) / 2, (p.y + q.y) / 2);
	}

	// the sum of the two
	public static n d(n p, n q) {
		Point2D sum = sum(p, q);
		return new n(sum.x, sum.y);
	}

	// the distance between the two
	public static double e(n p, n q) {
		// Math.hypot spares the overflow or underflow of squaring very large or very tiny
		// differences.
		return Math.hypot(q.x - p.x, q.y - p.y);
	}

	// the distance to the point
	public double f(n p) {
		return e(this, p);
	}
}
