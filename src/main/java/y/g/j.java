package y.g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import y.algo.CycleDetector;
import y.algo.Cycles;
import y.base.Edge;
import y.base.EdgeMap;
import y.base.Node;
import y.util.DoubleUtils;

/**
 * Cycles and the edges that break them, under the obfuscated names.
 */
public class j {
	private j() {
	}

	// the edges of a cycle in their order along it, following the edge directions or not; an
	// empty list for a graph without one
	public static y.b.b b(y.b.e graph, boolean directed) {
		return directed ? CycleDetector.findCycle(graph) : Cycles.findCycle(graph);
	}

	// marks true the edges whose reversal leaves the graph without a directed cycle, the others false
	public static void b(y.b.e graph, y.b.l marks) {
		CycleDetector.findCycleEdges(graph, (EdgeMap) marks);
	}

	/**
	 * Marks true the edges whose removal leaves the graph without a directed cycle, the others false;
	 * edges of higher cost are kept first. The edges are taken by falling cost, and one is marked
	 * when the edges kept before it lead from its target back to its source.
	 */
	public static void b(y.b.e graph, y.b.l marks, final y.b.k costs) {
		Edge[] edges = graph.edgeArray();
		// Arrays.sort on objects is stable, so edges of equal cost keep their graph order.
		Arrays.sort(edges, new Comparator() {
			public int compare(Object a, Object b) {
				// b before a, so costlier edges come first.
				return DoubleUtils.compare(costs.d(b), costs.d(a));
			}
		});
		// the targets of the kept edges, by the index of their source
		ArrayList[] kept = new ArrayList[graph.nodeCount()];
		for (int i = 0; i < kept.length; i++)
			kept[i] = new ArrayList();
		for (int i = 0; i < edges.length; i++) {
			// Costs a->b 5 and b->a 3: a->b is kept first, then from a the kept edges reach b, so
			// b->a is marked.
			boolean closes = reaches(kept, edges[i].target(), edges[i].source());
			marks.b(edges[i], closes);
			if (!closes)
				kept[edges[i].source().index()].add(edges[i].target());
		}
	}

	/**
	 * Depth-first over the kept edges; from equal to to counts as reached, so a self-loop is
	 * always marked.
	 */
	private static boolean reaches(ArrayList[] kept, Node from, Node to) {
		boolean[] seen = new boolean[kept.length];
		ArrayList todo = new ArrayList();
		todo.add(from);
		seen[from.index()] = true;
		while (!todo.isEmpty()) {
			Node node = (Node) todo.remove(todo.size() - 1);
			if (node == to)
				return true;
			for (int i = 0; i < kept[node.index()].size(); i++) {
				Node next = (Node) kept[node.index()].get(i);
				if (!seen[next.index()]) {
					seen[next.index()] = true;
					todo.add(next);
				}
			}
		}
		return false;
	}
}
