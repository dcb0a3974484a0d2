package y.base;

/**
 * Values bound to the nodes of a graph.
 */
public interface NodeMap extends DataMap, DataAcceptor, y.b.j {
	default void put(Object node, Object value) {
		set(node, value);
	}

	default Object lookup(Object node) {
		return get(node);
	}

	// whether the node has a value
	default boolean contains(Object node) {
		return get(node) != null;
	}
}
