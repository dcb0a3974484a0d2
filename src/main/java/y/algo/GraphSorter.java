package y.algo;

import java.util.Comparator;

import shortestpath.TopologicalSort;
import y.base.Cursor;
import y.base.Graph;
import y.base.Node;

/**
 * Reorders the nodes of a graph.
 */
public class GraphSorter {
	private GraphSorter() {
	}

	// puts the nodes in topological order, so that every edge runs from a lower index to a higher
	// one; nodes on a cycle, and those behind one, keep their order after all others
	public static void sortNodes(Graph graph) {
		final int[] position = new int[graph.nodeCount()];
		int i = 0;
		// Positions start at 1, so 0 marks a node the sort left out.
		for (Cursor c = TopologicalSort.sort(graph).nodes(); c.ok(); c.next())
			position[c.node().index()] = ++i;
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			if (position[c.node().index()] == 0)
				position[c.node().index()] = ++i;
		graph.sortNodes(new Comparator() {
			public int compare(Object a, Object b) {
				// Positions are at most nodeCount, so the subtraction cannot overflow.
				return position[((Node) a).index()] - position[((Node) b).index()];
			}
		});
	}
}
