package y.geom;

/**
 * A rectangle, under the name the view's labels, the routers' obstacle boxes and the port pinning
 * of the edge router use; it is also a y.j.l and an Offset.
 */
public class Rect extends y.j.l {
	public Rect(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	// whether the point lies outside the rectangle; with strict, a point on its border counts as
	// outside too
	public static boolean isOutside(double x, double y, double width, double height, double px, double py,
			boolean strict) {
		// Example: with x 0, width 10 and px 10, strict reports outside and non-strict reports
		// inside.
		if (strict)
			return px <= x || px >= x + width || py <= y || py >= y + height;
		return px < x || px > x + width || py < y || py > y + height;
	}
}
