package y.b;

import y.base.DataMap;
import y.base.Graph;

/**
 * The graph under the obfuscated member names.
 */
public class e extends Graph {
	public y_2 h() {
		return createNode();
	}

	public i b(y_2 source, y_2 target) {
		return createEdge((y.base.Node) source, (y.base.Node) target);
	}

	public void c(y_2 node) {
		removeNode((y.base.Node) node);
	}

	public void i(i edge) {
		removeEdge((y.base.Edge) edge);
	}

	public y.base.NodeCursor n() {
		return nodes();
	}

	public y.base.EdgeCursor f() {
		return edges();
	}

	// the edges as an array
	public y.base.Edge[] p() {
		return edgeArray();
	}

	public int g() {
		return nodeCount();
	}

	public void f(i edge) {
		reverseEdge((y.base.Edge) edge);
	}

	// a node map, and giving it back
	public y.base.NodeMap r() {
		return createNodeMap();
	}

	public void b(j map) {
		disposeNodeMap((y.base.NodeMap) map);
	}

	public void b(l map) {
		disposeEdgeMap((y.base.EdgeMap) map);
	}

	public DataMap c(Object key) {
		return getDataProvider(key);
	}

	public void f(Object key) {
		removeDataProvider(key);
	}

	// the providers of this scheme are data maps too
	public void b(Object key, k provider) {
		addDataProvider(key, (DataMap) provider);
	}
}
