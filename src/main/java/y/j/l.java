package y.j;

import y.geom.Offset;

/**
 * A rectangle under the obfuscated member names: oe() x, pe() y, me() width, ne() height.
 */
public class l extends Offset {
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
}
