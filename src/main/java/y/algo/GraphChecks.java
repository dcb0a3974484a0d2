package y.algo;

import shortestpath.TopologicalSort;
import y.base.Graph;

/**
 * Simple tests on graphs.
 */
public class GraphChecks {
	protected GraphChecks() {
	}

	public static boolean isEmpty(Graph graph) {
		return graph.isEmpty();
	}

	// whether no directed cycle runs through the graph; a self loop is a cycle
	public static boolean isAcyclic(Graph graph) {
		// All nodes are sorted exactly when no cycle holds any of them back.
		return TopologicalSort.sort(graph).size() == graph.nodeCount();
	}
}
