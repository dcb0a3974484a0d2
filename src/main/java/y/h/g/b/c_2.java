package y.h.g.b;

import java.util.ArrayList;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.PointList;
import y.geom.Point;
import y.h.ad;
import y.h.bd;
import y.h.g.e.t;
import y.h.g.g.p;
import y.layout.LayoutGraph;

/**
 * The step of an orthogonal routing that keeps the inner segments of different edges, those
 * between two bends, apart. In mode 2 (n) an inner segment that lies on one line with one of
 * another edge and overlaps it moves aside by the distance the graph gives its edge under t.mu,
 * as often as it takes; in mode 3 the segments stay where they are. Overlaps that stay are written
 * to the record (c).
 */
public class c_2 extends ad {
	private p record;
	private int mode = 2;

	public void c(p runRecord) {
		record = runRecord;
	}

	public void n(int shiftMode) {
		mode = shiftMode;
	}

	public boolean bb(bd graph) {
		return true;
	}

	public void ab(bd graph) {
		LayoutGraph g = (LayoutGraph) graph;
		DataMap distances = g.getDataProvider(t.mu);
		// the inner segments placed so far: edge, first point, last point
		ArrayList placed = new ArrayList();
		for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
			Edge edge = ec.edge();
			ArrayList path = new ArrayList(g.getPath(edge));
			// Segments move only in mode 2 with a distance map; otherwise the distance is 0.
			int distance = mode == 2 && distances != null ? distances.getInt(edge) : 0;
			boolean moved = false;
			// Inner segments only, from the first bend to the last; paths of fewer than four
			// points have none.
			for (int k = 1; k + 2 < path.size(); k++) {
				Point a = (Point) path.get(k), b = (Point) path.get(k + 1);
				boolean vertical = a.x == b.x;
				// Tries at most once per segment placed so far. Each try moves the segment by the
				// distance again, always toward larger x or y.
				for (int tries = 0; distance > 0 && overlaps(placed, edge, a, b) && tries < placed.size(); tries++) {
					a = vertical ? new Point(a.x + distance, a.y) : new Point(a.x, a.y + distance);
					b = vertical ? new Point(b.x + distance, b.y) : new Point(b.x, b.y + distance);
					moved = true;
				}
				// A segment still overlapping after the tries is recorded, not moved further.
				if (record != null && overlaps(placed, edge, a, b))
					record.j().add("overlap at " + a + " " + b);
				// The neighbouring segments stretch to follow and stay orthogonal; the next
				// segment starts from the moved point.
				path.set(k, a);
				path.set(k + 1, b);
				// Recorded at the moved position, so later edges are kept off it; segments of the
				// same edge never count.
				placed.add(new Object[] { edge, a, b });
			}
			// The path is written back only if a segment moved.
			if (moved)
				g.setPath(edge, new PointList(path));
		}
	}

	// whether the segment lies on one line with a placed segment of another edge and overlaps it
	private static boolean overlaps(ArrayList placed, Edge edge, Point a, Point b) {
		boolean vertical = a.x == b.x;
		for (int i = 0; i < placed.size(); i++) {
			Object[] other = (Object[]) placed.get(i);
			Point c = (Point) other[1], d = (Point) other[2];
			// Only segments running the same way on the same line count; a zero-length segment
			// counts as vertical.
			if (other[0] == edge || (c.x == d.x) != vertical || (vertical ? c.x != a.x : c.y != a.y))
				continue;
			double from = vertical ? Math.min(a.y, b.y) : Math.min(a.x, b.x), to = vertical ? Math.max(a.y, b.y) : Math.max(a.x, b.x);
			double otherFrom = vertical ? Math.min(c.y, d.y) : Math.min(c.x, d.x), otherTo = vertical ? Math.max(c.y, d.y) : Math.max(c.x, d.x);
			// Strict, so segments that only meet at an end do not overlap. E.g. y 0–10 and 10–20
			// do not, while 0–10 and 5–20 do.
			if (from < otherTo && otherFrom < to)
				return true;
		}
		return false;
	}
}
