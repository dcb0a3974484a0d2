package y.algo;

import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;

/**
 * Finds directed cycles, and edges whose reversal leaves a graph without them.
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

	// the edges of a directed cycle in their order along it, or an empty list for a graph without one
	public static EdgeList findCycle(Graph graph) {
		int[] state = new int[graph.nodeCount()];
		Edge[] reachedBy = new Edge[graph.nodeCount()];
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			if (state[c.node().index()] == 0) {
				EdgeList cycle = findCycle(c.node(), state, reachedBy);
				if (cycle != null)
					return cycle;
			}
		return new EdgeList();
	}

	// a depth-first search that stops at the first edge back to a node on its path
	private static EdgeList findCycle(Node node, int[] state, Edge[] reachedBy) {
		state[node.index()] = 1;
		for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
			Node w = e.target();
			if (state[w.index()] == 1) {
				EdgeList cycle = new EdgeList();
				cycle.add(e);
				// Walks back from node to w, prepending, so the list starts at w. Example: w→a,
				// a→node, node→w.
				for (Node u = node; u != w; u = reachedBy[u.index()].source())
					cycle.addFirst(reachedBy[u.index()]);
				return cycle;
			}
			if (state[w.index()] == 0) {
				reachedBy[w.index()] = e;
				EdgeList cycle = findCycle(w, state, reachedBy);
				if (cycle != null)
					return cycle;
			}
		}
		// Fully searched without finding a cycle, so no later search needs to enter it.
		state[node.index()] = 2;
		return null;
	}

	private static void visit(Node node, int[] state, EdgeMap cycleEdges) {
		state[node.index()] = 1;
		for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
			int s = state[e.target().index()];
			// Each edge is set exactly once, since each node is entered once. Edges to finished
			// nodes (state 2) get false, and a self loop gets true.
			cycleEdges.setBool(e, s == 1);
			if (s == 0)
				visit(e.target(), state, cycleEdges);
		}
		state[node.index()] = 2;
	}
}
