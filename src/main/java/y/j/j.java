package y.j;

import y.geom.Size;

/**
 * A size under the obfuscated field names: hh is the width, gh the height.
 */
public class j extends Size {
	public final double hh, gh;

	/**
	 * hh and gh are final, set once here.
	 */
	public j(double width, double height) {
		super(width, height);
		hh = width;
		gh = height;
	}
}
