package y.geom;

/**
 * Walks the segments of a path, from its first point to its last; d(), c() and y() are ok(), next()
 * and segment() under the obfuscated names.
 */
public class SegmentCursor extends y.j.f {
	private final Object[] points;
	private int index;

	SegmentCursor(EdgePath path) {
		points = path.toArray();
	}

	public boolean ok() {
		// n points give n - 1 segments, so a path of fewer than two points has none.
		return index + 1 < points.length;
	}

	public boolean hasCurrent() {
		return ok();
	}

	public void next() {
		index++;
	}

	public LineSegment segment() {
		// A new segment on each call; it is valid only while ok() holds.
		return new LineSegment((Point2D) points[index], (Point2D) points[index + 1]);
	}

	public LineSegment current() {
		return segment();
	}

	public boolean d() {
		return ok();
	}

	public void c() {
		next();
	}

	public y.j.h y() {
		return segment();
	}
}
