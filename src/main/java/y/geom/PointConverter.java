package y.geom;

/**
 * Turns Java2D points into points of the library.
 */
public class PointConverter {
	private PointConverter() {
	}

	public static Point2D2 convert(java.awt.geom.Point2D p) {
		// Builds a new point on every call.
		return new Point2D2(p.getX(), p.getY());
	}
}
