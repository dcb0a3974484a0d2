package y.geom;

import y.base.Cursor;
import y.base.PointList;

/**
 * The points of an edge's path, from its source end through its bends to its target end.
 */
public class EdgePath extends PointList {
	public Cursor points() {
		return cursor();
	}

	public SegmentCursor segments() {
		return new SegmentCursor(this);
	}
}
