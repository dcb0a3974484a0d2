package y.algo;

import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;

/**
 * Finds edges whose reversal leaves a graph without directed cycles.
 */
public class CycleDetector {
	private CycleDetector() {
	}

	// marks true the edges that close a directed cycle in a depth-first search (its back edges);
	// all others are marked false
	public static void findCycleEdges(Graph graph, EdgeMap cycleEdges) {
		// 0 not reached, 1 on the search path, 2 done
		int[] state = new int[graph.nodeCount()];
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			if (state[c.node().index()] == 0)
				visit(c.node(), state, cycleEdges);
	}

	private static void visit(Node node, int[] state, EdgeMap cycleEdges) {
		state[node.index()] = 1;
		for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
			int s = state[e.target().index()];
			cycleEdges.setBool(e, s == 1);
			if (s == 0)
				visit(e.target(), state, cycleEdges);
		}
		state[node.index()] = 2;
	}
}
