package y.j;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import y.geom.EdgePath;

/**
 * A path through points (y.geom.EdgePath) under the obfuscated member names: c() gives its points
 * (y.j.n) in order, k() counts them, b() is its length, l() and e() walk its points and its
 * segments, b(i) is its i-th segment.
 */
public class s extends EdgePath {
	/**
	 * b(i) and the point cursor cast the points to n, so every point must be one.
	 */
	public s(Collection points) {
		addAll(points);
	}

	// a copy of the points, which the caller may change
	public List c() {
		return new ArrayList(this);
	}

	public int k() {
		return size();
	}

	public double b() {
		double length = 0;
		for (f c = e(); c.d(); c.c())
			length += c.y().zd();
		return length;
	}

	public u l() {
		return new PointCursor();
	}

	public f e() {
		return segments();
	}

	// the segment from the i-th point to the next
	public h b(int i) {
		// Valid for i from 0 to k() - 2; the last point starts no segment.
		return new h((n) get(i), (n) get(i + 1));
	}

	private class PointCursor extends ListCursor implements u {
		public n z() {
			return (n) current();
		}
	}
}
