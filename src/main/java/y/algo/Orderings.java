package y.algo;

import shortestpath.TopologicalSort;
import y.base.Graph;
import y.base.NodeList2;

/**
 * The topological order under the name the node orderer uses.
 */
public class Orderings extends TopologicalSort {
	private Orderings() {
	}

	public static NodeList2 topologicalOrder(Graph graph) {
		// The sort's nodes are taken into a new NodeList2.
		return new NodeList2(sort(graph).nodes());
	}
}
