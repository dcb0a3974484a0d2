package y.b;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;

/**
 * The graph under the obfuscated member names.
 */
public class e extends Graph {
	public y_2 h() {
		return createNode();
	}

	public i b(y_2 source, y_2 target) {
		return createEdge((Node) source, (Node) target);
	}

	public void c(y_2 node) {
		removeNode((Node) node);
	}

	public void i(i edge) {
		removeEdge((Edge) edge);
	}

	// takes the edge out until it is put back
	public void j(i edge) {
		hideEdge((y.base.Edge) edge);
	}

	public y.base.NodeCursor n() {
		return nodes();
	}

	public EdgeCursor f() {
		return edges();
	}

	// the edges as an array
	public Edge[] p() {
		return edgeArray();
	}

	public boolean w() {
		return isEmpty();
	}

	// the nodes as an array
	public y.base.Node2[] fb() {
		return getNodeArray();
	}

	public int g() {
		return nodeCount();
	}

	// the node count as array size; the edge count, also as array size
	public int cb() {
		return nodeCount();
	}

	public int j() {
		return edgeCount();
	}

	public int v() {
		return edgeCount();
	}

	// an edge placed after (0) or before (1) the reference edges in the source's out-edges and the
	// target's in-edges; a null reference puts it at the end
	public i b(y_2 source, i sourceReference, y_2 target, i targetReference, int sourceDirection,
			int targetDirection) {
		return createEdge((y.base.Node) source, (y.base.Edge) sourceReference, (y.base.Node) target,
				(y.base.Edge) targetReference, sourceDirection, targetDirection);
	}

	public void f(i edge) {
		reverseEdge((Edge) edge);
	}

	// whether the edge is in the graph, not removed or hidden
	public boolean d(i edge) {
		return contains((y.base.Edge) edge);
	}

	// a node map, and giving it back
	public NodeMap r() {
		return createNodeMap();
	}

	public void b(j map) {
		disposeNodeMap((NodeMap) map);
	}

	// an edge map, and giving it back
	public l hb() {
		return createEdgeMap();
	}

	public void b(l map) {
		disposeEdgeMap((EdgeMap) map);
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
