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

	// gives each node the number of its connected component; returns the count
	public static int d(y.b.e graph, y.b.j component) {
		return GraphConnectivity.connectedComponents(graph, (y.base.NodeMap) component);
	}
}
