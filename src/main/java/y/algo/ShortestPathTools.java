package y.algo;

import y.base.Graph;
import y.base.Node2;

/**
 * The tree tests under the name the compaction uses.
 */
public class ShortestPathTools extends Trees {
	private ShortestPathTools() {
	}

	// whether the graph is a directed tree, its edges pointing away from the root
	public static boolean isSimplePath(Graph graph) {
		// The same as Trees.isTree, so the empty graph gives true.
		return isTree(graph);
	}

	// the first node without in-edges, else the first node
	public static Node2 findSource(Graph graph) {
		// The same as findRoot, so the empty graph gives null.
		return findRoot(graph);
	}
}
