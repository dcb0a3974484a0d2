package y.algo;

import java.util.Arrays;
import java.util.HashSet;

import y.base.EdgeCursor;
import y.base.Graph;

/**
 * Tests on the shape of graphs.
 */
public class PathUtils {
	private PathUtils() {
	}

	// whether the graph is a tree with edge directions ignored and the edges between the same two
	// nodes taken as one, as in a planar embedding that holds each edge with its reverse
	public static boolean isTree(Graph graph) {
		HashSet pairs = new HashSet();
		for (EdgeCursor c = graph.edges(); c.ok(); c.next()) {
			if (c.edge().isSelfLoop())
				return false;
			// An unordered pair of end nodes, so a-b and b-a count as one.
			pairs.add(new HashSet(Arrays.asList(new Object[] { c.edge().source(), c.edge().target() })));
		}
		// The empty graph gives 0 against -1 and so is not a tree here, unlike Trees.isTree.
		return pairs.size() == graph.nodeCount() - 1 && GraphConnectivity.isConnected(graph);
	}
}
