package y.j;

import y.geom.Offset;

/**
 * A rectangle under the obfuscated member names: oe() x, pe() y, me() width, ne() height.
 */
public class l extends Offset implements d {
	public l(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	/**
	 * Fields are read as stored; a negative width or height is not corrected here.
	 */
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

	/**
	 * The same object, so a rectangle used as a d is its own box.
	 */
	public l b() {
		return this;
	}

	// whether the point lies in the rectangle, its border included
	public boolean f(n p) {
		return contains(p);
	}

	// whether the other rectangle lies in this one, its border included
	public boolean g(l r) {
		return contains(r);
	}

	// whether the two rectangles meet, touching borders included; a rectangle of negative size
	// is empty and meets nothing
	public static boolean c(l r1, l r2) {
		return meets(r1, r2);
	}
}
