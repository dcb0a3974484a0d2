package shortestpath;

import java.util.PriorityQueue;

import y.base.DataMap;
import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.base.Node2;
import y.base.NodeMap;
import y.base.ObjectCursor;

/**
 * Shortest paths in graphs with non-negative edge costs.
 */
public class ShortestPaths {
	private ShortestPaths() {
	}

	/**
	 * Dijkstra from s. Stores each node's distance in dist (Double.MAX_VALUE where s cannot reach it)
	 * and the last edge of its shortest path in pred (null for s and unreached nodes). An undirected
	 * search uses the edges in both directions.
	 */
	public static void singleSource(Graph graph, Node s, boolean directed, DataMap cost, NodeMap dist, NodeMap pred) {
		boolean[] done = new boolean[graph.nodeCount()];
		Node2[] nodes = graph.getNodeArray();
		for (int i = 0; i < nodes.length; i++) {
			dist.setDouble(nodes[i], Double.MAX_VALUE);
			pred.set(nodes[i], null);
		}
		dist.setDouble(s, 0);
		PriorityQueue queue = new PriorityQueue();
		queue.add(new Entry(0, s));
		while (!queue.isEmpty()) {
			Node v = ((Entry) queue.poll()).node;
			if (done[v.index()])
				continue;
			done[v.index()] = true;
			for (Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge())
				relax(e, e.target(), v, cost, dist, pred, queue);
			for (Edge e = directed ? null : v.firstInEdge(); e != null; e = e.nextInEdge())
				relax(e, e.source(), v, cost, dist, pred, queue);
		}
	}

	private static void relax(Edge e, Node w, Node v, DataMap cost, NodeMap dist, NodeMap pred, PriorityQueue queue) {
		double d = dist.getDouble(v) + cost.getDouble(e);
		if (d < dist.getDouble(w)) {
			dist.setDouble(w, d);
			pred.set(w, e);
			queue.add(new Entry(d, w));
		}
	}

	/**
	 * Enumerates up to k paths from s to t in ascending cost; each is an EdgeList.
	 */
	public static ObjectCursor b(Graph graph, DataMap cost, Node2 s, Node2 t, int k) {
		return new KShortestPaths().newEnumerator(graph, cost, s, t, k);
	}

	private static class Entry implements Comparable {
		final double dist;
		final Node node;

		Entry(double dist, Node node) {
			this.dist = dist;
			this.node = node;
		}

		public int compareTo(Object o) {
			return Double.compare(dist, ((Entry) o).dist);
		}
	}
}
