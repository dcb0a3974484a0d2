package y.geom;

/**
 * Geometry helpers of the view.
 */
public class GeomUtil {
	private GeomUtil() {
	}

	// the point of the segment from (x1, y1) to (x2, y2) nearest to (x, y): (20, 5) on the segment
	// (0, 0)-(50, 0) gives (20, 0), (60, 5) gives the end (50, 0)
	public static Point2D2 computePoint(double x, double y, double x1, double y1, double x2, double y2) {
		// length is the squared length; t needs no square root.
		double dx = x2 - x1, dy = y2 - y1, length = dx * dx + dy * dy;
		// A zero-length segment gives its start; clamping t to [0, 1] keeps the point on the
		// segment.
		double t = length == 0 ? 0 : Math.max(0, Math.min(1, ((x - x1) * dx + (y - y1) * dy) / length));
		return new Point2D2(x1 + t * dx, y1 + t * dy);
	}
}
