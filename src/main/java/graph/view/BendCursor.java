package graph.view;

import y.base.ObjectCursor;

/**
 * A cursor over bends.
 */
public interface BendCursor extends ObjectCursor {
	Bend bend();
}
