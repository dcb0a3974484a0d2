package y.f;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import y.b.ab;
import y.b.f;
import y.b.i;
import y.b.y_2;
import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList;

/**
 * Hides nodes and edges of a graph and shows them again. A hidden node takes its edges along,
 * and they come back with it where their other end is shown; an edge hidden on its own comes back
 * only when it is shown itself, or with everything. Under the obfuscated names: c(node) hides,
 * b(node, true) shows, b(list) hides and b(list, true) shows a list of nodes, e() shows all
 * hidden nodes, b(edges) hides and c(edges) shows a list of edges, d() and j() give the hidden
 * nodes and edges, k() shows everything. d(edge) hides an edge, l() the self-loops, g() every
 * edge that joins the same two nodes as an earlier one; c(graph, edges) hides all of a graph but
 * the edges and their end nodes, until b(graph, edges) shows it again.
 */
public class z {
	protected final Graph graph;
	private final NodeList hiddenNodes = new NodeList();
	private final EdgeList hiddenEdges = new EdgeList();
	// the edges hidden along with a node
	private final HashMap edgesOf = new HashMap();

	public z(Graph graph) {
		this.graph = graph;
	}

	public void c(y_2 node) {
		Node n = (Node) node;
		// A node of another graph, or one hidden already, is ignored.
		if (n.getGraph() != graph)
			return;
		// Copied first, since hiding changes the node's edges during the walk.
		EdgeList edges = new EdgeList(n.edges());
		for (Iterator it = edges.iterator(); it.hasNext();)
			hide((Edge) it.next());
		// Kept per node so that showing it knows which edges to bring back.
		edgesOf.put(n, edges);
		// Its edges are hidden one by one first, so each is in hiddenEdges and removeNode finds
		// none left.
		graph.removeNode(n);
		hiddenNodes.add(n);
	}

	public void b(y_2 node, boolean show) {
		Node n = (Node) node;
		if (!show) {
			c(n);
			return;
		}
		// Ends if the node is shown already or was not hidden by this hider.
		if (n.getGraph() == graph || !hiddenNodes.remove(n))
			return;
		graph.restoreNode(n);
		EdgeList edges = (EdgeList) edgesOf.remove(n);
		for (Iterator it = edges.iterator(); it.hasNext();) {
			Edge e = (Edge) it.next();
			if (e.source().getGraph() == graph && e.target().getGraph() == graph)
				show(e);
			else if (edgesOf.containsKey(e.opposite(n)))
				// the other end is still hidden: the edge comes back with it
				((EdgeList) edgesOf.get(e.opposite(n))).add(e);
		}
	}

	public void b(y.b.z nodes) {
		for (Iterator it = new ArrayList(nodes).iterator(); it.hasNext();)
			c((y_2) it.next());
	}

	public void b(y.b.z nodes, boolean show) {
		// Copied first: e() passes hiddenNodes itself, which each shown node is removed from.
		for (Iterator it = new ArrayList(nodes).iterator(); it.hasNext();)
			b((y_2) it.next(), show);
	}

	// shows every hidden node
	public void e() {
		b(hiddenNodes, true);
	}

	// hides and shows a list of edges
	public void b(y.b.b edges) {
		for (Iterator it = new ArrayList(edges).iterator(); it.hasNext();)
			hide((Edge) it.next());
	}

	public void c(y.b.b edges) {
		for (Iterator it = new ArrayList(edges).iterator(); it.hasNext();)
			show((Edge) it.next());
	}

	// hides and shows one edge
	public void d(y.b.i edge) {
		hide((Edge) edge);
	}

	public void b(y.b.i edge) {
		show((Edge) edge);
	}

	public void l() {
		for (EdgeCursor c = graph.edges(); c.ok(); c.next())
			if (c.edge().isSelfLoop())
				hide(c.edge());
	}

	// directions ignored
	public void g() {
		// Each unordered end pair is a set, so A-B and B-A match; a self-loop gives a set of one
		// node.
		HashSet pairs = new HashSet();
		for (EdgeCursor c = graph.edges(); c.ok(); c.next())
			if (!pairs.add(new HashSet(Arrays.asList(new Object[] {c.edge().source(), c.edge().target()}))))
				hide(c.edge());
	}

	// the hider of each graph that c(graph, edges) cut down
	private static final HashMap restricted = new HashMap();

	/**
	 * Reads the edges cursor to its end. Nodes left without shown edges are hidden, nodes that had
	 * no edges before included.
	 */
	public static void c(y.b.e graph, ab edges) {
		HashSet keep = new HashSet();
		for (; edges.d(); edges.c())
			keep.add(edges.l());
		z hider = new z(graph);
		for (EdgeCursor c = graph.edges(); c.ok(); c.next())
			if (!keep.contains(c.edge()))
				hider.hide(c.edge());
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			if (c.node().degree() == 0)
				hider.c(c.node());
		// A second call for the same graph replaces the stored hider, so b(graph, edges) then
		// undoes only the latest call.
		restricted.put(graph, hider);
	}

	/**
	 * edges is not read; a graph with no stored hider is left as it is.
	 */
	public static void b(y.b.e graph, ab edges) {
		z hider = (z) restricted.remove(graph);
		if (hider != null)
			hider.k();
	}

	public f d() {
		// A copy, so later hiding or showing does not change the cursor handed out.
		return new NodeList(hiddenNodes.nodes()).nodes();
	}

	public ab j() {
		return new EdgeList(hiddenEdges.edges()).edges();
	}

	// shows every hidden node, then every hidden edge
	public void k() {
		// Nodes first, so that edges between them find both ends shown.
		e();
		c(hiddenEdges);
	}

	protected void hide(Edge edge) {
		if (edge.getGraph() != graph)
			return;
		graph.hideEdge(edge);
		hiddenEdges.add(edge);
	}

	protected void show(Edge edge) {
		// Only edges this hider hid are shown; an edge still in the graph is skipped.
		if (edge.getGraph() == graph || !hiddenEdges.remove(edge))
			return;
		graph.unhideEdge(edge);
	}
}
