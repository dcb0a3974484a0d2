package shortestpath;

import java.util.Arrays;
import java.util.Comparator;
import java.util.PriorityQueue;

import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.Node2;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.ObjectCursor;
import y.geom.Point;
import y.layout.LayoutGraph;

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
		// Indexed by node index, so the indices must run from 0 to nodeCount - 1.
		boolean[] done = new boolean[graph.nodeCount()];
		Node2[] nodes = graph.getNodeArray();
		for (int i = 0; i < nodes.length; i++) {
			dist.setDouble(nodes[i], Double.MAX_VALUE);
			pred.set(nodes[i], null);
		}
		dist.setDouble(s, 0);
		// A node can be queued more than once. Entries behind its first poll are skipped below.
		PriorityQueue queue = new PriorityQueue();
		queue.add(new Entry(0, s));
		while (!queue.isEmpty()) {
			Node v = ((Entry) queue.poll()).node;
			// The first poll carries the final distance, given non-negative costs.
			if (done[v.index()])
				continue;
			done[v.index()] = true;
			for (Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge())
				relax(e, e.target(), v, cost, dist, pred, queue);
			// A directed search starts this loop at null, so in-edges are not used.
			for (Edge e = directed ? null : v.firstInEdge(); e != null; e = e.nextInEdge())
				relax(e, e.source(), v, cost, dist, pred, queue);
		}
	}

	private static void relax(Edge e, Node w, Node v, DataMap cost, NodeMap dist, NodeMap pred, PriorityQueue queue) {
		double d = dist.getDouble(v) + cost.getDouble(e);
		// Strictly less: among equal-cost paths, the first one found keeps pred.
		if (d < dist.getDouble(w)) {
			dist.setDouble(w, d);
			pred.set(w, e);
			queue.add(new Entry(d, w));
		}
	}

	/**
	 * The nodes at most maxDistance edges away from one of the starts along out-edges, the starts
	 * first.
	 */
	public static NodeList reachableNodes(Graph graph, NodeList starts, int maxDistance) {
		int[] distance = new int[graph.nodeCount()];
		Arrays.fill(distance, -1);
		NodeList reached = new NodeList();
		// A start listed twice is added only once.
		for (Cursor c = starts.nodes(); c.ok(); c.next())
			if (distance[c.node().index()] < 0) {
				distance[c.node().index()] = 0;
				reached.add(c.node());
			}
		// Nodes appended to reached during the loop are visited too, in breadth-first order. A
		// maxDistance of 0 returns only the starts.
		for (Cursor c = reached.nodes(); c.ok(); c.next())
			for (Edge e = c.node().firstOutEdge(); e != null; e = e.nextOutEdge())
				if (distance[c.node().index()] < maxDistance && distance[e.target().index()] < 0) {
					distance[e.target().index()] = distance[c.node().index()] + 1;
					reached.add(e.target());
				}
		return reached;
	}

	/**
	 * The edges whose removal changes no distance between two nodes: self loops, and each edge after
	 * the first of its source's out-edges to the same target. They are not removed.
	 */
	public static EdgeList findRemovableEdges(Graph graph) {
		EdgeList removable = new EdgeList();
		for (EdgeCursor c = graph.edges(); c.ok(); c.next())
			if (c.edge().isSelfLoop() || c.edge().source().edgeTo(c.edge().target()) != c.edge())
				removable.add(c.edge());
		return removable;
	}

	/** Mode of compute: an edge counts as long as its stretch between the weights of its nodes. */
	public static final byte LONG_EDGES = 1;

	/**
	 * Gives each node its depth: the fewest steps from one of the rootCount lightest nodes, at most
	 * maxDepth (also for nodes no root reaches). An edge is one step, or in LONG_EDGES mode its
	 * weight difference over the mean one, rounded, at least one step. The roots' centres go to
	 * rootCenters, as far as it reaches.
	 */
	public static void compute(LayoutGraph graph, NodeMap depths, final DataMap weights, byte mode, int rootCount,
			int maxDepth, Point[] rootCenters) {
		Node2[] nodes = graph.getNodeArray();
		// Ascending weights, so the first rootCount nodes are the roots. Object sorting is stable,
		// so ties keep node order.
		Arrays.sort(nodes, new Comparator() {
			public int compare(Object a, Object b) {
				return Double.compare(weights.getDouble(a), weights.getDouble(b));
			}
		});
		double meanStretch = 0;
		for (EdgeCursor c = graph.edges(); c.ok(); c.next())
			meanStretch += stretch(c.edge(), weights) / graph.edgeCount();
		EdgeMap cost = graph.createEdgeMap();
		for (EdgeCursor c = graph.edges(); c.ok(); c.next())
			cost.setDouble(c.edge(), mode != LONG_EDGES || meanStretch == 0 ? 1
					: Math.max(1, Math.round(stretch(c.edge(), weights) / meanStretch)));
		for (int i = 0; i < nodes.length; i++)
			depths.setInt(nodes[i], maxDepth);
		NodeMap dist = graph.createNodeMap();
		NodeMap pred = graph.createNodeMap();
		// A rootCount above the node count is capped. rootCenters gets only as many points as it
		// has room for.
		for (int r = 0; r < Math.min(rootCount, nodes.length); r++) {
			if (r < rootCenters.length)
				rootCenters[r] = new Point(graph.getCenterX(nodes[r]), graph.getCenterY(nodes[r]));
			// singleSource resets dist and pred on each call, so the maps can be reused for every
			// root.
			singleSource(graph, nodes[r], false, cost, dist, pred);
			for (int i = 0; i < nodes.length; i++)
				depths.setInt(nodes[i], (int) Math.min(depths.getInt(nodes[i]), dist.getDouble(nodes[i])));
		}
	}

	private static double stretch(Edge edge, DataMap weights) {
		return Math.abs(weights.getDouble(edge.source()) - weights.getDouble(edge.target()));
	}

	/**
	 * Enumerates up to k paths from s to t in ascending cost; each is an EdgeList.
	 */
	public static ObjectCursor b(Graph graph, DataMap cost, y.b.y_2 s, y.b.y_2 t, int k) {
		// s and t must be Node2 instances, or the cast fails.
		return new KShortestPaths().newEnumerator(graph, cost, (Node2) s, (Node2) t, k);
	}

	private static class Entry implements Comparable {
		final double dist;
		final Node node;

		Entry(double dist, Node node) {
			this.dist = dist;
			this.node = node;
		}

		/**
		 * Ordered by distance only. Entries with equal distance come out in no fixed order.
		 */
		public int compareTo(Object o) {
			return Double.compare(dist, ((Entry) o).dist);
		}
	}
}
