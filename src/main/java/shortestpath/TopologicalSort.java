package shortestpath;

import y.base.Cursor;
import y.base.Edge;
import y.base.Graph;
import y.base.Node2;
import y.base.NodeList;
import y.base.NodeMap;

/**
 * Orders the nodes of an acyclic graph so that every edge points forward.
 */
public class TopologicalSort {
	protected TopologicalSort() {
	}

	// nodes on a cycle, and those behind one, are left out
	public static NodeList sort(Graph graph) {
		int[] open = new int[graph.nodeCount()];
		NodeList order = new NodeList();
		Node2[] nodes = graph.getNodeArray();
		for (int i = 0; i < nodes.length; i++) {
			// An in-edge count still open. A self loop keeps its own node's count above 0, so that
			// node is left out.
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

	// gives each node of the order, which is topological, the layer after the last layer of its
	// predecessors, 0 if it has none; returns the number of layers
	public static int assignLayers(NodeList order, NodeMap layers) {
		// An empty order gives 0 layers.
		int count = 0;
		for (Cursor c = order.nodes(); c.ok(); c.next()) {
			Node2 v = c.node();
			int layer = 0;
			for (Edge e = v.firstInEdge(); e != null; e = e.nextInEdge())
				layer = Math.max(layer, layers.getInt(e.source()) + 1);
			layers.setInt(v, layer);
			count = Math.max(count, layer + 1);
		}
		return count;
	}
}
