package y.algo;

import java.util.Arrays;
import java.util.Comparator;

import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeList;
import y.base.Graph;
import y.base.NodeList;

/**
 * Spanning forests, edge directions ignored: an edge joins the forest when it joins two of its
 * trees.
 */
public class SpanningTrees {
	protected SpanningTrees() {
	}

	// the edges taken along out-edges, breadth first from the nodes without in-edges, then from the
	// nodes still unreached in node order; so a graph whose nodes one root reaches gives a tree
	// directed from that root
	public static EdgeList spanningTree(Graph graph) {
		// The nodes without in-edges come first, so the trees start at them.
		NodeList starts = TreeAnalyzer.getRoots(graph, false);
		// Every node follows the roots; roots met twice are skipped by seen.
		starts.addAll(graph.nodes());
		boolean[] seen = new boolean[graph.nodeCount()];
		EdgeList edges = new EdgeList();
		for (Cursor s = starts.nodes(); s.ok(); s.next())
			if (!seen[s.node().index()])
				for (Cursor c = Trees.reach(s.node()).nodes(); c.ok(); c.next())
					if (!seen[c.node().index()]) {
						seen[c.node().index()] = true;
						// All out-edges of each newly reached node, in reach order. forest keeps
						// those that join two trees, in that order.
						edges.addAll(c.node().outEdges());
					}
		// forest reads the edges without their directions.
		return forest(graph, edges.toEdgeArray());
	}

	// the edges taken by ascending cost, those of equal cost in graph order
	public static EdgeList minimumSpanningTree(Graph graph, final DataMap cost) {
		Edge[] edges = graph.edgeArray();
		Arrays.sort(edges, new Comparator() {
			public int compare(Object a, Object b) {
				// Double.compare puts NaN after every number and -0.0 before 0.0. Arrays.sort on
				// objects is stable, so equal costs keep graph order.
				return Double.compare(cost.getDouble(a), cost.getDouble(b));
			}
		});
		return forest(graph, edges);
	}

	private static EdgeList forest(Graph graph, Edge[] edges) {
		// Union-find over node indices, with each node at first its own set.
		int[] parent = new int[graph.nodeCount()];
		for (int i = 0; i < parent.length; i++)
			parent[i] = i;
		EdgeList tree = new EdgeList();
		for (int i = 0; i < edges.length; i++) {
			int a = root(parent, edges[i].source().index()), b = root(parent, edges[i].target().index());
			if (a != b) {
				// The root of a is hung under that of b, with no balancing by size.
				parent[a] = b;
				tree.add(edges[i]);
			}
		}
		return tree;
	}

	private static int root(int[] parent, int i) {
		while (parent[i] != i)
			i = parent[i] = parent[parent[i]];
		return i;
	}
}
