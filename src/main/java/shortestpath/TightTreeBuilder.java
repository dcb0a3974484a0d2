package shortestpath;

import java.util.ArrayList;

import y.base.Edge;
import y.base.Graph;
import y.base.Node2;

/**
 * Shifts feasible ranks until the tight edges (rank difference equal to the minimum length) connect
 * all nodes: the tree grows from the first node along tight edges, and while nodes are left, the
 * whole tree moves by the smallest slack of an edge leaving it.
 */
class TightTreeBuilder {

	/**
	 * The ranks must already be feasible: every slack ≥ 0. The arrays are indexed by node and edge
	 * index.
	 */
	void build(Graph graph, int[] ranks, int[] minLength, long timeLimit) {
		boolean[] inTree = new boolean[graph.nodeCount()];
		ArrayList tree = new ArrayList();
		if (graph.nodeCount() == 0)
			return;
		grow(graph.firstNode(), ranks, minLength, inTree, tree);
		while (tree.size() < inTree.length) {
			Edge best = null;
			int bestSlack = Integer.MAX_VALUE;
			for (int i = 0; i < tree.size(); i++) {
				Node2 v = (Node2) tree.get(i);
				for (Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge())
					if (!inTree[e.target().index()] && slack(e, ranks, minLength) < bestSlack) {
						best = e;
						bestSlack = slack(e, ranks, minLength);
					}
				for (Edge e = v.firstInEdge(); e != null; e = e.nextInEdge())
					if (!inTree[e.source().index()] && slack(e, ranks, minLength) < bestSlack) {
						best = e;
						bestSlack = slack(e, ranks, minLength);
					}
			}
			// Ranks outside the tree stay as given.
			if (best == null)
				return; // the rest is not connected to the tree
			boolean sourceInTree = inTree[best.source().index()];
			// Moving the whole tree keeps the slack of edges inside it. The leaving edge becomes
			// tight: e.g. source 0, target 3, length 1 gives slack 2, so the source moves to 2.
			int delta = sourceInTree ? bestSlack : -bestSlack;
			// best has the smallest slack of all leaving edges, so no other edge turns negative.
			for (int i = 0; i < tree.size(); i++)
				ranks[((Node2) tree.get(i)).index()] += delta;
			grow(sourceInTree ? best.target() : best.source(), ranks, minLength, inTree, tree);
		}
	}

	private static int slack(Edge e, int[] ranks, int[] minLength) {
		return ranks[e.target().index()] - ranks[e.source().index()] - minLength[e.index()];
	}

	// adds v, which is not in the tree yet, and the nodes reached from it along tight edges
	private static void grow(Node2 v, int[] ranks, int[] minLength, boolean[] inTree, ArrayList tree) {
		int start = tree.size();
		inTree[v.index()] = true;
		tree.add(v);
		// Nodes appended to tree during the loop are visited too, so the whole tight component is
		// reached.
		for (int i = start; i < tree.size(); i++) {
			Node2 u = (Node2) tree.get(i);
			for (Edge e = u.firstOutEdge(); e != null; e = e.nextOutEdge())
				if (!inTree[e.target().index()] && slack(e, ranks, minLength) == 0) {
					inTree[e.target().index()] = true;
					tree.add(e.target());
				}
			for (Edge e = u.firstInEdge(); e != null; e = e.nextInEdge())
				if (!inTree[e.source().index()] && slack(e, ranks, minLength) == 0) {
					inTree[e.source().index()] = true;
					tree.add(e.source());
				}
		}
	}
}
