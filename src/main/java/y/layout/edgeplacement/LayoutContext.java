package y.layout.edgeplacement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

import y.algo.GraphConnectivity;
import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node;
import y.base.Node2;
import y.base.NodeList;
import y.base.PointList;
import y.layout.hierarchic.PlanarInformation;

/**
 * Orients a planar embedding from a source to a sink. Its first edge on the outer face without a
 * port constraint runs from the source to the sink. The nodes are put in an order from the source
 * to the sink in which every other node has a neighbour before it and one after it (an st-order);
 * where a node lacks one, as in a graph that is not biconnected, the stage adds an edge from the
 * source or to the sink, and a graph in several parts is first joined by added edges. Each edge is
 * then classed 1 if it runs from an earlier node to a later one, else 2. In fast mode a graph of
 * more than threshold nodes is ordered breadth-first from the source instead, the sink last.
 */
public class LayoutContext implements Stage {
	private EdgeClassifier classifier;
	private EdgeMap portMap;
	private boolean fastMode;
	private int threshold = 50;
	private EdgeList edges;
	private final EdgeList added = new EdgeList();
	private Node2 source;
	private Node2 sink;
	private Edge startEdge;

	public void setFastMode(boolean fastMode) {
		this.fastMode = fastMode;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public void setEdgeClassifier(EdgeClassifier classifier) {
		this.classifier = classifier;
	}

	public void setPortMap(EdgeMap portMap) {
		this.portMap = portMap;
	}

	/**
	 * The classifier must be set before this call, or the classing below fails on null. The port
	 * map is optional.
	 */
	public void setInfo(PlanarInformation info) {
		Graph graph = info.getGraph();
		// Reset so that a second call does not reuse the last start edge or added list.
		startEdge = null;
		added.clear();
		// Edges that join separate parts go into the embedding and are listed as added, so the
		// orders below reach every node.
		for (Iterator it = GraphConnectivity.makeConnected(graph).iterator(); it.hasNext();)
			add(info, (Edge) it.next());
		if (info.l() == null)
			info.calcFaces();
		else
			info.rebuildFaces();
		for (EdgeCursor c = (EdgeCursor) info.l().b(); c.ok() && startEdge == null; c.next())
			if (portMap == null || portMap.get(c.edge()) == null)
				startEdge = c.edge();
		// Every candidate edge has a port constraint, so the first one is taken anyway.
		if (startEdge == null)
			startEdge = (Edge) info.l().b().l();
		source = startEdge.source();
		sink = startEdge.target();

		// Fast mode applies only above the threshold: with the default 50, a graph of 50 nodes
		// still gets an st-order.
		NodeList order = fastMode && graph.nodeCount() > threshold ? breadthFirstOrder(graph) : stOrder(graph);
		// Node indices must be dense from 0. Edges added below create no nodes, so every position
		// stays valid.
		int[] position = new int[graph.nodeCount()];
		int k = 0;
		for (Iterator it = order.iterator(); it.hasNext();)
			position[((Node) it.next()).index()] = k++;
		for (Iterator it = order.iterator(); it.hasNext();) {
			Node2 node = (Node2) it.next();
			if (node == source || node == sink)
				continue;
			boolean before = false, after = false;
			// A self-loop's other end is the node itself, which counts as neither before nor
			// after.
			for (EdgeCursor c = node.edges(); c.ok(); c.next()) {
				int other = position[c.edge().opposite(node).index()];
				before |= other < position[node.index()];
				after |= other > position[node.index()];
			}
			// The source comes first and the sink last in either order, so these edges supply the
			// missing neighbour without moving any position.
			if (!before)
				add(info, graph.createEdge(source, node));
			if (!after)
				add(info, graph.createEdge(node, sink));
		}
		// This covers added edges and reverses too. Swapped ends give the reverse class 2; equal
		// positions, as on a self-loop, also give 2.
		for (EdgeCursor c = graph.edges(); c.ok(); c.next()) {
			Edge edge = c.edge();
			classifier.setClass(edge, position[edge.source().index()] < position[edge.target().index()] ? 1 : 2);
		}
		// A snapshot taken after all additions.
		edges = new EdgeList(graph.edges());
	}

	private void add(PlanarInformation info, Edge edge) {
		info.insertEdge(edge);
		added.add(edge);
		added.add(info.getReverse(edge));
	}

	/**
	 * Tarjan's st-order from a depth-first search that goes from the source to the sink first:
	 * with the list source, sink, each further node in the order reached goes before its parent if
	 * the lowest node its subtree reaches back to is marked minus, and the parent is marked plus,
	 * else after it, and the parent is marked minus; the source starts minus.
	 */
	private NodeList stOrder(Graph graph) {
		int n = graph.nodeCount();
		int[] number = new int[n];
		Node[] parent = new Node[n];
		Node[] low = new Node[n];
		NodeList reached = new NodeList();
		ArrayList stack = new ArrayList();
		int count = 0;
		// Numbers start at 1, so 0 marks a node not yet reached.
		number[source.index()] = ++count;
		low[source.index()] = source;
		reached.add(source);
		// neighbours lists the sink first from the source, so the first tree edge runs from the
		// source to the sink.
		stack.add(new Object[] { source, neighbours(source).iterator() });
		while (!stack.isEmpty()) {
			Object[] top = (Object[]) stack.get(stack.size() - 1);
			Node v = (Node) top[0];
			Iterator it = (Iterator) top[1];
			if (it.hasNext()) {
				Node w = (Node) it.next();
				// Otherwise w was reached earlier; unless it is v's parent, it may lower v's low
				// point.
				if (number[w.index()] == 0) {
					number[w.index()] = ++count;
					parent[w.index()] = v;
					low[w.index()] = w;
					reached.add(w);
					stack.add(new Object[] { w, neighbours(w).iterator() });
				} else if (w != parent[v.index()] && number[w.index()] < number[low[v.index()].index()])
					low[v.index()] = w;
			} else {
				stack.remove(stack.size() - 1);
				Node p = parent[v.index()];
				// On leaving v, its low point is passed up to its parent if it is lower.
				if (p != null && number[low[v.index()].index()] < number[low[p.index()].index()])
					low[p.index()] = low[v.index()];
			}
		}
		PointList list = new PointList();
		HashMap cells = new HashMap();
		boolean[] minus = new boolean[n];
		cells.put(source, list.insertAfter(source, null));
		// For the triangle s-t, t-v, v-s, v's subtree reaches back to s, which is minus, so v goes
		// before t: s, v, t.
		cells.put(sink, list.insertAfter(sink, (ListCell) cells.get(source)));
		minus[source.index()] = true;
		// reached is in preorder, so a parent always has its list cell before its children look it
		// up.
		for (Iterator it = reached.iterator(); it.hasNext();) {
			Node v = (Node) it.next();
			if (v == source || v == sink)
				continue;
			Node p = parent[v.index()];
			ListCell at = (ListCell) cells.get(p);
			if (minus[low[v.index()].index()]) {
				cells.put(v, list.insertBefore(v, at));
				minus[p.index()] = false;
			} else {
				cells.put(v, list.insertAfter(v, at));
				minus[p.index()] = true;
			}
		}
		NodeList order = new NodeList();
		order.addAll(list);
		return order;
	}

	// the other ends of the node's edges, each once; the sink first from the source
	private LinkedHashSet neighbours(Node node) {
		// The set drops repeats from parallel edges and keeps insertion order, so the search is
		// deterministic.
		LinkedHashSet neighbours = new LinkedHashSet();
		if (node == source)
			neighbours.add(sink);
		for (EdgeCursor c = node.edges(); c.ok(); c.next())
			if (c.edge().opposite(node) != node)
				neighbours.add(c.edge().opposite(node));
		return neighbours;
	}

	private NodeList breadthFirstOrder(Graph graph) {
		boolean[] seen = new boolean[graph.nodeCount()];
		NodeList order = new NodeList(source);
		// The sink is marked seen at once, so it is never put in the middle; it is added last.
		seen[source.index()] = seen[sink.index()] = true;
		for (Cursor c = order.nodes(); c.ok(); c.next())
			for (Iterator n = neighbours(c.node()).iterator(); n.hasNext();) {
				Node w = (Node) n.next();
				if (!seen[w.index()]) {
					seen[w.index()] = true;
					order.add(w);
				}
			}
		// Nodes reachable only through the sink come after the source's part and still before the
		// sink.
		NodeList beyond = new NodeList(sink);
		for (Cursor c = beyond.nodes(); c.ok(); c.next())
			for (Iterator n = neighbours(c.node()).iterator(); n.hasNext();) {
				Node w = (Node) n.next();
				if (!seen[w.index()]) {
					seen[w.index()] = true;
					order.add(w);
					beyond.add(w);
				}
			}
		order.add(sink);
		return order;
	}

	public EdgeList getEdges() {
		return edges;
	}

	public EdgeList getAddedEdges() {
		return added;
	}

	public Node2 getSource() {
		return source;
	}

	public Node2 getSink() {
		return sink;
	}

	public EdgeCursor getOrientedEdges() {
		// A new list on each call, holding only the start edge.
		return new EdgeList(startEdge).edges();
	}
}
