package y.algo;

import java.util.Arrays;
import java.util.Comparator;

import y.base.Cursor;
import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.base.NodeMap;

/**
 * Depths of the nodes of a directed acyclic graph and an order of its nodes by them.
 */
public class DepthOrderAnalyzer {
	private DepthOrderAnalyzer() {
	}

	// gives each node, at its index, the length of the longest path that ends at it; false, with
	// the depths unusable, if the graph has a directed cycle
	public static boolean analyzeDepths(Graph graph, int[] depths) {
		// Arrays are indexed by position in getNodeArray, which must match node.index().
		int[] inLeft = new int[graph.nodeCount()];
		int[] queue = new int[graph.nodeCount()];
		Node[] nodes = graph.getNodeArray();
		int head = 0, tail = 0;
		for (int i = 0; i < nodes.length; i++) {
			depths[i] = 0;
			inLeft[i] = nodes[i].inDegree();
			if (inLeft[i] == 0)
				queue[tail++] = i;
		}
		while (head < tail) {
			Node node = nodes[queue[head++]];
			for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
				int t = e.target().index();
				// A node's depth is one more than its deepest predecessor.
				depths[t] = Math.max(depths[t], depths[node.index()] + 1);
				if (--inLeft[t] == 0)
					queue[tail++] = t;
			}
		}
		// Nodes on or behind a cycle never reach zero open in-edges, so tail stays below the node
		// count.
		return tail == nodes.length;
	}

	// gives the nodes the numbers 0 to count - 1 by rising depth, nodes of one depth in node order
	public static void assignOrder(Graph graph, final int[] depths, NodeMap order) {
		Node[] nodes = graph.getNodeArray();
		// A stable sort: nodes of equal depth keep node-array order. Example: depths 1, 0, 1 give
		// the numbers 1, 0, 2.
		Arrays.sort(nodes, new Comparator() {
			public int compare(Object a, Object b) {
				return Integer.compare(depths[((Node) a).index()], depths[((Node) b).index()]);
			}
		});
		for (int i = 0; i < nodes.length; i++)
			order.setInt(nodes[i], i);
	}
}
