package y.algo;

import y.base.Graph;

/**
 * Simple tests on graphs.
 */
public class GraphChecks {
	private GraphChecks() {
	}

	public static boolean isEmpty(Graph graph) {
		return graph.isEmpty();
	}
}
