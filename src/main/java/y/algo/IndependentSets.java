package y.algo;

import y.base.Cursor;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList;

/**
 * Sets of nodes no two of which share an edge.
 */
public class IndependentSets {
	private IndependentSets() {
	}

	// a maximal independent set, taken greedily: a node of least degree among those left, then
	// its neighbours are left out
	public static NodeList findIndependentSet(Graph graph) {
		NodeList result = new NodeList();
		boolean[] out = new boolean[graph.nodeCount()];
		while (true) {
			Node best = null;
			for (Cursor c = graph.nodes(); c.ok(); c.next())
				if (!out[c.node().index()] && (best == null || degreeLeft(c.node(), out) < degreeLeft(best, out)))
					best = c.node();
			if (best == null)
				return result;
			result.add(best);
			// best is marked too, so it is not taken again; the loop ends when every node is in or
			// out.
			out[best.index()] = true;
			for (Cursor c = best.neighbors(); c.ok(); c.next())
				out[c.node().index()] = true;
		}
	}

	private static int degreeLeft(Node node, boolean[] out) {
		// Only neighbours not yet taken or left out count.
		int degree = 0;
		for (Cursor c = node.neighbors(); c.ok(); c.next())
			if (!out[c.node().index()])
				degree++;
		return degree;
	}
}
