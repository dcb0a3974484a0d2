package y.geom;

import java.util.Comparator;

/**
 * The geometric primitives of a sweep over the plane: points are ordered by x, then y; a segment
 * runs from its smaller to its larger end point.
 */
public class GeometryKernel {
	public Point createPoint(double x, double y) {
		return new Point(x, y);
	}

	public LineSegment createSegment(Point start, Point end) {
		return new LineSegment(start, end);
	}

	public double x(Point p) {
		return p.x;
	}

	public double y(Point p) {
		return p.y;
	}

	// orders points by x, then y
	public Comparator pointComparator() {
		return new Comparator() {
			public int compare(Object o1, Object o2) {
				Point p = (Point) o1;
				Point q = (Point) o2;
				// Equal x values, including 0.0 against -0.0, fall through to y, since != treats
				// those two as equal.
				return p.x != q.x ? Double.compare(p.x, q.x) : Double.compare(p.y, q.y);
			}
		};
	}

	// orders segments by their slope, the smallest first; a vertical one is steepest
	public Comparator slopeComparator() {
		return new Comparator() {
			public int compare(Object o1, Object o2) {
				double[] d1 = direction((LineSegment) o1);
				double[] d2 = direction((LineSegment) o2);
				// Compares dy1/dx1 with dy2/dx2 by cross-multiplying, which holds because
				// direction keeps dx >= 0. Slopes 1/2 against 2/1 give 1*1 = 1 against 2*2 = 4, so
				// the first is smaller. Two vertical segments compare equal.
				return Double.compare(d1[1] * d2[0], d2[1] * d1[0]);
			}
		};
	}

	// the direction from the smaller to the larger end point
	private double[] direction(LineSegment s) {
		double dx = s.getEnd().x - s.getStart().x;
		double dy = s.getEnd().y - s.getStart().y;
		// Flipping makes dx >= 0, and dy >= 0 when dx is 0, so the comparison above needs no sign
		// cases.
		return dx < 0 || dx == 0 && dy < 0 ? new double[] { -dx, -dy } : new double[] { dx, dy };
	}

	// 1 if c lies left of the line from a to b, -1 if right of it, 0 on it; a point off the line by
	// no more than rounding, as a computed crossing may be, counts as on it
	public int orientation(Point a, Point b, Point c) {
		double cross = (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);
		// The tolerance scales with both lengths, so the answer does not change when the drawing
		// is scaled. If b or c equals a, both sides are 0 and the answer is 0.
		double scale = Math.hypot(b.x - a.x, b.y - a.y) * Math.hypot(c.x - a.x, c.y - a.y);
		return Math.abs(cross) <= 1e-9 * scale ? 0 : (int) Math.signum(cross);
	}

	// 1 if the segment passes below the point, -1 if above it, 0 through it
	public int compareToPoint(LineSegment segment, Point p) {
		return orientation(segment.getStart(), segment.getEnd(), p);
	}
}
