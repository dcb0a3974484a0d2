package y.geom;

import y.base.Cursor;
import y.base.PointList;

/**
 * The path of an edge: its source end, its bends and its target end, in absolute coordinates.
 */
public class EdgePath extends PointList {
	public Point[] toPointArray() {
		// The list has to hold only Point objects, or toArray throws ArrayStoreException.
		return (Point[]) toArray(new Point[size()]);
	}

	public Cursor points() {
		return cursor();
	}

	// the straight pieces between the points, first to last
	public SegmentCursor segments() {
		return new SegmentCursor(this);
	}

	public SegmentCursor lineSegments() {
		return segments();
	}
}
