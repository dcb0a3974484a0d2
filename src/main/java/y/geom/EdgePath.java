package y.geom;

import java.util.ArrayList;
import java.util.Iterator;

import y.base.PointList;

/**
 * The path of an edge: its source end, its bends and its target end, in absolute coordinates.
 */
public class EdgePath extends PointList {
	public Point[] toPointArray() {
		return (Point[]) toArray(new Point[size()]);
	}

	// the straight pieces between the points, first to last
	public SegmentCursor lineSegments() {
		ArrayList segments = new ArrayList();
		Iterator it = iterator();
		for (Point2D p = (Point2D) it.next(), q; it.hasNext(); p = q) {
			q = (Point2D) it.next();
			segments.add(new LineSegment(new Point2D2(p.x, p.y), new Point2D2(q.x, q.y)));
		}
		return new SegmentCursor(segments);
	}
}
