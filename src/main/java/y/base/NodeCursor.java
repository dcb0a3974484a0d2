package y.base;

/**
 * A cursor over nodes.
 */
public interface NodeCursor extends ObjectCursor {
	Node2 node();
}
