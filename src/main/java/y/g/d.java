package y.g;

import y.algo.GraphConnectivity;

/**
 * The connectivity tests under the obfuscated names.
 */
public class d {
	private d() {
	}

	public static boolean f(y.b.e graph) {
		return GraphConnectivity.isConnected(graph);
	}

	// the biconnected components as lists of their edges
	public static y.b.b[] e(y.b.e graph) {
		return GraphConnectivity.biconnectedComponents(graph);
	}
}
