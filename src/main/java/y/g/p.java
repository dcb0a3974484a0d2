package y.g;

import y.algo.GraphConnectivity;
import y.base.NodeMap;

/**
 * The connected components under the obfuscated names.
 */
public class p extends GraphConnectivity {
	private p() {
	}

	// gives each node the number of its component; returns the count
	public static int b(y.b.e graph, y.b.j component) {
		return connectedComponents(graph, (NodeMap) component);
	}
}
