package y.util;

import java.util.Iterator;

import y.base.ObjectCursor;
import y.base.PointList;

/**
 * Iterators over what cursors walk.
 */
public class CursorIterators {
	private CursorIterators() {
	}

	// the elements of the cursor from its position on, taken when called
	public static Iterator iterator(ObjectCursor c) {
		// The iterator walks a PointList built from the cursor, not the cursor itself.
		return new PointList(c).iterator();
	}
}
