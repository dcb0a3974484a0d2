package y.g;

import shortestpath.TopologicalSort;
import y.base.NodeList;

/**
 * Node orders under the obfuscated names.
 */
public class c {
	private c() {
	}

	// the nodes in reverse topological order: each node after the targets of its out-edges; nodes
	// on a cycle, and those behind one, are left out
	public static y.b.z c(y.b.e graph) {
		NodeList order = TopologicalSort.sort(graph);
		order.reverse();
		return order;
	}
}
