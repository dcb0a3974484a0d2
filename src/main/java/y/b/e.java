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
	public e() {
	}

	// a copy of the nodes of the graph the cursor gives, and the edges between them, each made by
	// the copy factory ab()
	protected e(e graph, h nodes) {
		// The factory is fetched before copying, so a subclass override of ab() supplies the
		// copies.
		final y.f.tb._f factory = ab();
		new y.f.tb(new y.f.tb._f() {
			public Graph createGraph() {
				// Returns this, so the copy fills this graph rather than a new one.
				return e.this;
			}

			public y.base.Node2 copyNode(Graph copy, y.base.Node2 node) {
				return factory.copyNode(copy, node);
			}

			public y.base.Edge copyEdge(Graph copy, y.base.Node2 source, y.base.Node2 target, y.base.Edge edge) {
				return factory.copyEdge(copy, source, target, edge);
			}
		}).copy(graph, (y.base.NodeCursor) nodes);
	}

	// makes the copies of nodes and edges for the copy constructor: plain ones
	protected y.f.tb._f ab() {
		// createGraph here is never used by the copy constructor, whose wrapper returns the graph
		// under construction.
		return new y.f.tb._f() {
			public Graph createGraph() {
				return new e();
			}

			public y.base.Node2 copyNode(Graph copy, y.base.Node2 node) {
				return copy.createNode();
			}

			public y.base.Edge copyEdge(Graph copy, y.base.Node2 source, y.base.Node2 target, y.base.Edge edge) {
				return copy.createEdge(source, target);
			}
		};
	}

	public y_2 h() {
		return createNode();
	}

	public i b(y_2 source, y_2 target) {
		// Both ends must be y.base.Node, or the cast throws.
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
		// Unlike i(i), which removes the edge.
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
		// The same value as g().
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
		// The direction codes are 0 for after and 1 for before, as the comment above says.
		return createEdge((y.base.Node) source, (y.base.Edge) sourceReference, (y.base.Node) target,
				(y.base.Edge) targetReference, sourceDirection, targetDirection);
	}

	// gives the edge new ends, placed next to the reference edges as createEdge does; or at the ends
	// of the edge lists
	public void b(i edge, y_2 source, i sourceReference, int sourceDirection, y_2 target, i targetReference,
			int targetDirection) {
		changeEdge((y.base.Edge) edge, (y.base.Node) source, (y.base.Edge) sourceReference, sourceDirection,
				(y.base.Node) target, (y.base.Edge) targetReference, targetDirection);
	}

	public void c(i edge, y_2 source, y_2 target) {
		changeEdge((y.base.Edge) edge, (y.base.Node) source, (y.base.Node) target);
	}

	// whether anyone listens, telling them of a change, and opening and closing a batch of changes
	public boolean db() {
		return hasGraphListeners();
	}

	public void b(d event) {
		fireGraphEvent(event);
	}

	public void eb() {
		firePreEvent();
	}

	public void m() {
		firePostEvent();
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

	/**
	 * The map must be a y.base.NodeMap, such as r() gives.
	 */
	public void b(j map) {
		disposeNodeMap((NodeMap) map);
	}

	// an edge map, and giving it back
	public l hb() {
		return createEdgeMap();
	}

	/**
	 * The map must be a y.base.EdgeMap.
	 */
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
		// The provider must be a y.base.DataMap, or the cast throws.
		addDataProvider(key, (DataMap) provider);
	}
}
