package y.algo;

import y.base.Graph;

/**
 * The graph tests under the name the layerers use.
 */
public class GraphChecker extends GraphChecks {
	/**
	 * No instances; the tests are static and inherited.
	 */
	private GraphChecker() {
	}

	// whether the graph has a directed cycle; a self-loop is one
	public static boolean isCyclic(Graph graph) {
		return !isAcyclic(graph);
	}
}
