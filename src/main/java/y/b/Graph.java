package y.b;

/**
 * The graph of the obfuscated scheme under the name the cluster placement uses: its nodes and
 * edges are given as the kinds that scheme names.
 */
public class Graph extends e {
	/**
	 * These narrow e's return types; the ends are cast to y.base.Node, and any other kind throws
	 * ClassCastException.
	 */
	public Node h() {
		return createNode();
	}

	public Edge b(y_2 source, y_2 target) {
		return createEdge((y.base.Node) source, (y.base.Node) target);
	}
}
