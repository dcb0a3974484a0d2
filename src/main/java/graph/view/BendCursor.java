package graph.view;

import y.base.ObjectCursor;

/**
 * A cursor over bends.
 */
public interface BendCursor extends ObjectCursor, y.view.vc {
	Bend bend();

	/**
	 * Every bend this cursor yields must be a y.view.cf, or this cast fails.
	 */
	default y.view.cf m() {
		return (y.view.cf) bend();
	}
}
