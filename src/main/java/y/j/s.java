package y.j;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import y.geom.EdgePath;

/**
 * A path through points under the obfuscated member names: c() gives its points (y.j.n) in order,
 * b() its length and e() its segments.
 */
public class s {
	private final ArrayList points;

	public s(Collection points) {
		this.points = new ArrayList(points);
	}

	// a copy of the points, which the caller may change
	public List c() {
		return new ArrayList(points);
	}

	// the length: the sum of the distances from each point to the next
	public double b() {
		double length = 0;
		for (int i = 1; i < points.size(); i++)
			length += n.e((n) points.get(i - 1), (n) points.get(i));
		return length;
	}

	// the segments from each point to the next
	public f e() {
		EdgePath path = new EdgePath();
		path.addAll(points);
		return path.lineSegments();
	}
}
