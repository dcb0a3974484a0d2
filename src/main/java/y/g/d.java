package y.g;

import y.algo.GraphConnectivity;
import y.base.EdgeMap;
import y.base.NodeMap;
import y.util.Maps;

/**
 * The connectivity tests under the obfuscated names.
 */
public class d {
	private d() {
	}

	public static boolean f(y.b.e graph) {
		return GraphConnectivity.isConnected(graph);
	}

	// gives each edge the number of its biconnected component and marks the cut nodes; returns
	// the count
	public static int b(y.b.e graph, y.b.l component, y.b.j cutNodes) {
		// The maps have to be an EdgeMap and a NodeMap, or the casts fail.
		return GraphConnectivity.biconnectedComponents(graph, (EdgeMap) component, (NodeMap) cutNodes);
	}

	// the edges of each component, by number
	public static y.b.b[] b(y.b.e graph, y.b.l component, int count) {
		return GraphConnectivity.edgesByComponent(graph, (EdgeMap) component, count);
	}

	// gives each node the number of its connected component; returns the count
	public static int d(y.b.e graph, y.b.j component) {
		return GraphConnectivity.connectedComponents(graph, (y.base.NodeMap) component);
	}

	// the biconnected components as lists of their edges
	public static y.b.b[] e(y.b.e graph) {
		EdgeMap component = Maps.createEdgeMap();
		// The inner call fills component and gives the count the outer call needs; the cut-node
		// map is not used after.
		return b(graph, component, b(graph, component, Maps.createNodeMap()));
	}
}
