package y.base;

/**
 * A cursor over edges.
 */
public interface EdgeCursor extends ObjectCursor {
	Edge edge();
}
