package shortestpath;

import y.base.Cursor;
import y.base.Edge;
import y.base.Graph;
import y.base.Node2;
import y.base.NodeList;

/**
 * Orders the nodes of an acyclic graph so that every edge points forward.
 */
class TopologicalSort {
	private TopologicalSort() {
	}

	// nodes on a cycle, and those behind one, are left out
	static NodeList sort(Graph graph) {
		int[] open = new int[graph.nodeCount()];
		NodeList order = new NodeList();
		Node2[] nodes = graph.getNodeArray();
		for (int i = 0; i < nodes.length; i++) {
			open[i] = nodes[i].inDegree();
			if (open[i] == 0)
				order.add(nodes[i]);
		}
		// the cursor reads the next cell when it moves, so the nodes added behind it are visited too
		for (Cursor c = order.nodes(); c.ok(); c.next()) {
			Node2 v = c.node();
			for (Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge())
				if (--open[e.target().index()] == 0)
					order.add(e.target());
		}
		return order;
	}
}
