package y.algo;

import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.Node2;
import y.base.NodeList;

/**
 * Tests and helpers for directed trees: one root without in-edges, every other node with one
 * in-edge, all nodes reachable from the root.
 */
public class Trees {
	protected Trees() {
	}

	// the empty graph counts as a tree
	public static boolean isTree(Graph graph) {
		if (graph.isEmpty())
			return true;
		// A tree of n nodes has exactly n - 1 edges; this cheap test comes first.
		if (graph.edgeCount() != graph.nodeCount() - 1)
			return false;
		Node2 root = findRoot(graph);
		// With no node free of in-edges, findRoot gives the first node, and the in-degree test
		// rejects it. With n - 1 edges and every node reached from a root, every other node has
		// one in-edge.
		return root.inDegree() == 0 && reach(root).size() == graph.nodeCount();
	}

	// the first node without in-edges, else the first node; null for the empty graph
	public static Node2 findRoot(Graph graph) {
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			if (c.node().inDegree() == 0)
				return c.node();
		return graph.firstNode();
	}

	// reverses the edges that point towards the root of the tree, ignoring directions, and
	// returns them
	public static EdgeList directTree(Graph graph, Node root) {
		EdgeList reversed = new EdgeList();
		if (root == null) // the empty graph has no root
			return reversed;
		// A breadth-first walk over edges in both directions.
		boolean[] seen = new boolean[graph.nodeCount()];
		NodeList todo = new NodeList();
		todo.add(root);
		seen[root.index()] = true;
		for (Cursor c = todo.nodes(); c.ok(); c.next()) {
			Node2 v = c.node();
			for (Edge e = v.firstInEdge(); e != null;) {
				// next is read before reversing, since reversing makes e an out-edge of v; it is
				// then walked below, its other end already seen.
				Edge next = e.nextInEdge();
				if (!seen[e.source().index()]) {
					seen[e.source().index()] = true;
					todo.add(e.source());
					// An edge from an unseen node points towards the root, and reversing it makes
					// it point away.
					graph.reverseEdge(e);
					reversed.add(e);
				}
				e = next;
			}
			// Out-edges already point away. Edges to seen nodes, in or out, are left as they are.
			for (Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge())
				if (!seen[e.target().index()]) {
					seen[e.target().index()] = true;
					todo.add(e.target());
				}
		}
		return reversed;
	}

	// removes the edges whose source the root does not reach and returns them
	public static EdgeList findRemovableEdges(Graph graph, Node root) {
		// root must not be null, since reach reads its graph.
		boolean[] reached = new boolean[graph.nodeCount()];
		for (Cursor c = reach(root).nodes(); c.ok(); c.next())
			reached[c.node().index()] = true;
		EdgeList removed = new EdgeList();
		// The edges are taken into an array first, so removing them does not disturb the walk.
		for (Edge e : graph.edgeArray())
			if (!reached[e.source().index()]) {
				graph.removeEdge(e);
				removed.add(e);
			}
		return removed;
	}

	// the nodes reached from the root along out-edges, the root first
	protected static NodeList reach(Node root) {
		NodeList order = new NodeList();
		boolean[] seen = new boolean[root.getGraph().nodeCount()];
		order.add(root);
		seen[root.index()] = true;
		for (Cursor c = order.nodes(); c.ok(); c.next())
			for (Edge e = c.node().firstOutEdge(); e != null; e = e.nextOutEdge())
				if (!seen[e.target().index()]) {
					seen[e.target().index()] = true;
					order.add(e.target());
				}
		return order;
	}
}
