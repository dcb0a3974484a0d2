package y.j;

import y.geom.Offset;

/**
 * A rectangle under the obfuscated member names: oe() x, pe() y, me() width, ne() height.
 */
public class l extends Offset implements d {
	public l(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	public double oe() {
		return x;
	}

	public double pe() {
		return y;
	}

	public double me() {
		return width;
	}

	public double ne() {
		return height;
	}

	// the upper left corner
	public n qe() {
		return new n(x, y);
	}

	public l b() {
		return this;
	}

	// whether the point lies in the rectangle, its border included
	public boolean f(n p) {
		return containsPoint(p);
	}

	// whether the two rectangles meet, touching borders included; a rectangle of negative size
	// is empty and meets nothing
	public static boolean c(l r1, l r2) {
		if (r1.width < 0 || r1.height < 0 || r2.width < 0 || r2.height < 0)
			return false;
		return r1.x <= r2.x + r2.width && r2.x <= r1.x + r1.width && r1.y <= r2.y + r2.height && r2.y <= r1.y + r1.height;
	}
}
