package y.g;

import y.algo.GraphChecks;

/**
 * The graph tests under the obfuscated names.
 */
public class h extends GraphChecks {
	private h() {
	}

	// whether no directed cycle runs through the graph
	public static boolean g(y.b.e graph) {
		return isAcyclic(graph);
	}
}
