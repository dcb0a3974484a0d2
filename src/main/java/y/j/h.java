package y.j;

/**
 * A line segment between two points: ee() the start, be() the end, zd() the length.
 */
public class h implements d {
	private final n start;
	private final n end;

	public h(n start, n end) {
		this.start = start;
		this.end = end;
	}

	public n ee() {
		return start;
	}

	public n be() {
		return end;
	}

	public double zd() {
		return n.e(start, end);
	}

	// whether the segment runs along the x axis, or along the y axis
	public boolean ce() {
		// Exact comparison: a segment of length 0 counts as both.
		return start.y == end.y;
	}

	public boolean he() {
		return start.x == end.x;
	}

	// the smallest box around the segment
	public l b() {
		return new l(Math.min(start.x, end.x), Math.min(start.y, end.y), Math.abs(end.x - start.x), Math.abs(end.y - start.y));
	}

	// whether the point lies on the segment
	public boolean d(n p) {
		double cross = (end.x - start.x) * (p.y - start.y) - (end.y - start.y) * (p.x - start.x);
		// The cross product is zero on the line. The allowed error grows with length, never below
		// 1e-9. The box test keeps out points past the ends.
		return Math.abs(cross) <= 1e-9 * Math.max(1, zd()) && b().f(p);
	}

	// whether the segment meets the rectangle: an end lies in it or the segment crosses a side
	public boolean d(l rect) {
		// An end inside covers a segment lying wholly in the box, which crosses no side.
		if (rect.f(start) || rect.f(end))
			return true;
		n topLeft = rect.qe();
		n topRight = new n(rect.x + rect.width, rect.y);
		n bottomLeft = new n(rect.x, rect.y + rect.height);
		n bottomRight = new n(rect.x + rect.width, rect.y + rect.height);
		return c(this, new h(topLeft, topRight)) != null || c(this, new h(topRight, bottomRight)) != null
				|| c(this, new h(bottomRight, bottomLeft)) != null || c(this, new h(bottomLeft, topLeft)) != null;
	}

	// a point the two segments share, or null; for overlapping collinear segments an end point
	// that lies on the other one
	public static n c(h s1, h s2) {
		double dx1 = s1.end.x - s1.start.x, dy1 = s1.end.y - s1.start.y;
		double dx2 = s2.end.x - s2.start.x, dy2 = s2.end.y - s2.start.y;
		double denominator = dx1 * dy2 - dy1 * dx2;
		// Zero means parallel. Parallel segments share a point only when collinear, which the
		// on-segment tests decide.
		if (denominator == 0) {
			if (s2.d(s1.start))
				return s1.start;
			if (s2.d(s1.end))
				return s1.end;
			if (s1.d(s2.start))
				return s2.start;
			return null;
		}
		double rx = s2.start.x - s1.start.x, ry = s2.start.y - s1.start.y;
		// t and u are the fractions along s1 and s2. (0,0)-(2,0) against (1,-1)-(1,1) gives t = u
		// = 0.5 and the point (1,0).
		double t = (rx * dy2 - ry * dx2) / denominator;
		double u = (rx * dy1 - ry * dx1) / denominator;
		if (t < 0 || t > 1 || u < 0 || u > 1)
			return null;
		return new n(s1.start.x + t * dx1, s1.start.y + t * dy1);
	}
}
