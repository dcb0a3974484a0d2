package y.geom;

/**
 * A straight piece of a path, from its start to its end.
 */
public class LineSegment {
	private final Point2D2 start, end;

	public LineSegment(Point2D2 start, Point2D2 end) {
		this.start = start;
		this.end = end;
	}

	public Point2D2 getStart() {
		return start;
	}

	public Point2D2 getEnd() {
		return end;
	}
}
