package y.base;

import java.util.Arrays;
import java.util.Comparator;

/**
 * A node of a {@link Graph}. It keeps its out-edges and in-edges in the order they were added.
 */
public class Node extends y.b.Node {
	Graph graph;
	int index;
	/**
	 * Chained through the edges' out and in links; Graph.link and unlink keep these and the degree
	 * counts in step.
	 */
	Edge firstOut, lastOut, firstIn, lastIn;
	int outDegree, inDegree;

	/**
	 * Package-private: Graph makes the nodes, as Node2.
	 */
	Node(Graph graph) {
		this.graph = graph;
	}

	public Graph getGraph() {
		return graph;
	}

	public Graph graph() {
		return graph;
	}

	public int index() {
		return index;
	}

	public int outDegree() {
		return outDegree;
	}

	public int inDegree() {
		return inDegree;
	}

	public int degree() {
		// A self-loop counts twice, once in each degree.
		return outDegree + inDegree;
	}

	public Edge firstOutEdge() {
		return firstOut;
	}

	public Edge lastOutEdge() {
		return lastOut;
	}

	public Edge firstInEdge() {
		return firstIn;
	}

	// the in-edge of a node of a tree
	public Edge parentEdge() {
		// Null for the root; with several in-edges, only the first.
		return firstIn;
	}

	public EdgeCursor outEdges() {
		// A copied list: removing edges while the cursor runs does not disturb it.
		return collect(true, false).edges();
	}

	public EdgeCursor inEdges() {
		return collect(false, true).edges();
	}

	// the targets of the out-edges
	public Cursor successors() {
		NodeList list = new NodeList();
		// One entry per out-edge: parallel edges repeat a target, and a self-loop gives this node.
		for (Edge e = firstOut; e != null; e = e.nextOut)
			list.add(e.target);
		return list.nodes();
	}

	public void sortEdges(Comparator c) {
		// Sorts the out-edges only.
		sortOutEdges(c);
	}

	// the first edge from the node to this one, or null
	public Edge edgeFrom(Node source) {
		for (Edge e = firstIn; e != null; e = e.nextIn)
			if (e.source == source)
				return e;
		return null;
	}

	// the first edge from this node to the other, or null
	public Edge edgeTo(Node target) {
		for (Edge e = firstOut; e != null; e = e.nextOut)
			if (e.target == target)
				return e;
		return null;
	}

	public Edge getEdgeFrom(Node source) {
		return edgeFrom(source);
	}

	public Edge getEdgeTo(Node target) {
		return edgeTo(target);
	}

	// the first edge between the two nodes in either direction, or null
	public Edge getEdge(Node other) {
		Edge e = edgeTo(other);
		return e != null ? e : edgeFrom(other);
	}

	// the nodes at the other end of each edge
	public Cursor neighbors() {
		NodeList list = new NodeList();
		// A self-loop lists this node twice, from its out side and its in side.
		for (EdgeCursor c = edges(); c.ok(); c.next())
			list.add(c.edge().opposite(this));
		return list.nodes();
	}

	public Cursor k() {
		return neighbors();
	}

	// reorders the out-edges by the comparator, which compares edges
	public void sortOutEdges(Comparator c) {
		// Sized by outDegree, which must match the chain length. Arrays.sort on objects is stable;
		// edge indices do not change.
		Edge[] edges = new Edge[outDegree];
		int i = 0;
		for (Edge e = firstOut; e != null; e = e.nextOut)
			edges[i++] = e;
		Arrays.sort(edges, c);
		firstOut = lastOut = null;
		for (i = 0; i < edges.length; i++) {
			edges[i].prevOut = lastOut;
			edges[i].nextOut = null;
			if (lastOut == null)
				firstOut = edges[i];
			else
				lastOut.nextOut = edges[i];
			lastOut = edges[i];
		}
	}

	// reorders the in-edges by the comparator, which compares edges
	public void sortInEdges(Comparator c) {
		// Same steps as sortOutEdges, on the in-edge links.
		Edge[] edges = new Edge[inDegree];
		int i = 0;
		for (Edge e = firstIn; e != null; e = e.nextIn)
			edges[i++] = e;
		Arrays.sort(edges, c);
		firstIn = lastIn = null;
		for (i = 0; i < edges.length; i++) {
			edges[i].prevIn = lastIn;
			edges[i].nextIn = null;
			if (lastIn == null)
				firstIn = edges[i];
			else
				lastIn.nextIn = edges[i];
			lastIn = edges[i];
		}
	}

	// the out-edges in their order; in a planar embedding, which holds every edge with its reverse,
	// they are all the edges at the node, round it
	public EdgeCursor adjacentEdges() {
		return outEdges();
	}

	// the same, from the given out-edge on
	public EdgeCursor adjacentEdgesFrom(Edge first) {
		EdgeList list = new EdgeList();
		// first must be an out-edge of this node. Example: a, b, c from b gives b, c, a; a null
		// first gives them all from a.
		for (Edge e = first; e != null; e = e.nextOut)
			list.add(e);
		for (Edge e = firstOut; e != first; e = e.nextOut)
			list.add(e);
		return list.edges();
	}

	// the out-edges, then the in-edges
	public EdgeCursor edges() {
		return collect(true, true).edges();
	}

	private EdgeList collect(boolean out, boolean in) {
		EdgeList list = new EdgeList();
		// A self-loop is in both chains, so edges() gives it twice.
		for (Edge e = out ? firstOut : null; e != null; e = e.nextOut)
			list.add(e);
		for (Edge e = in ? firstIn : null; e != null; e = e.nextIn)
			list.add(e);
		return list;
	}

	public Cursor predecessors() {
		NodeList list = new NodeList();
		for (Edge e = firstIn; e != null; e = e.nextIn)
			list.add(e.source);
		return list.nodes();
	}

	public y.b.e i() {
		return (y.b.e) graph;
	}

	public int o() {
		return inDegree;
	}

	public int d() {
		return outDegree;
	}

	public int n() {
		return degree();
	}

	public int s() {
		return index;
	}

	public Edge q() {
		return firstIn;
	}

	public Edge l() {
		return firstOut;
	}

	public Cursor g() {
		return predecessors();
	}

	public Cursor e() {
		return successors();
	}

	public EdgeCursor h() {
		return outEdges();
	}

	public EdgeCursor m() {
		return inEdges();
	}

	public EdgeCursor j() {
		return edges();
	}

	public void b(Comparator c) {
		sortOutEdges(c);
	}

	public Edge p() {
		return lastOutEdge();
	}

	public Edge b(y.b.y_2 source) {
		return edgeFrom((Node) source);
	}

	public Edge d(y.b.y_2 other) {
		return getEdge((Node) other);
	}

	public Edge c(y.b.y_2 target) {
		return edgeTo((Node) target);
	}

	public String toString() {
		// Follows the index, so it changes when the graph renumbers.
		return "n" + index;
	}
}
