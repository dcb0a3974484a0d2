package y.algo;

import y.base.Graph;
import y.base.NodeMap;

/**
 * The connected components under the name the compaction uses.
 */
public class PathDecomposer extends GraphConnectivity {
	private PathDecomposer() {
	}

	// gives each node the number of its component, from 0; returns the count
	public static int countPaths(Graph graph, NodeMap component) {
		// The same numbering as connectedComponents: by first node in node order.
		return connectedComponents(graph, component);
	}
}
