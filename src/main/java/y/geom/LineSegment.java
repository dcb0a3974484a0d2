package y.geom;

/**
 * A line segment between two points, under the readable names of y.j.h.
 */
public class LineSegment extends y.j.h implements HasBounds {
	public LineSegment(Point2D start, Point2D end) {
		// getStart and getEnd cast to Point2D2, so the ends are passed as that type.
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

	// the point where the lines through the two segments cross, or null if they are parallel
	public Point intersection(LineSegment other) {
		Point2D a = getStart(), b = getEnd(), c = other.getStart(), d = other.getEnd();
		// Zero for parallel or collinear segments, and when either segment has length 0.
		double denominator = (b.x - a.x) * (d.y - c.y) - (b.y - a.y) * (d.x - c.x);
		if (denominator == 0)
			return null;
		// t is the place along a to b. It may lie outside [0, 1], which means the crossing lies
		// beyond this segment. Example: a (0,0), b (2,0), c (1,-1), d (1,1) give t = 0.5, so the
		// crossing is (1,0).
		double t = ((c.x - a.x) * (d.y - c.y) - (c.y - a.y) * (d.x - c.x)) / denominator;
		return new Point(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y));
	}

	// whether the point lies on the segment
	public boolean contains(Point p) {
		return d(p);
	}
}
