package y.base;

/**
 * Values bound to the nodes of a graph.
 */
public interface NodeMap extends DataMap, DataAcceptor, y.b.j {
	/**
	 * Reads through get, so both give the same value for a node.
	 */
	default Object lookup(Object node) {
		return get(node);
	}
}
