package y.geom;

/**
 * A line segment between two points, under the readable names of y.j.h.
 */
public class LineSegment extends y.j.h implements HasBounds {
	public LineSegment(Point2D start, Point2D end) {
		super(new Point2D2(start.x, start.y), new Point2D2(end.x, end.y));
	}

	public Point2D2 getStart() {
		return (Point2D2) ee();
	}

	public Point2D2 getEnd() {
		return (Point2D2) be();
	}

	public Offset getBounds() {
		return b();
	}

	// a point the two segments share, or null
	public static Point2D intersection(LineSegment s1, LineSegment s2) {
		return c(s1, s2);
	}
}
