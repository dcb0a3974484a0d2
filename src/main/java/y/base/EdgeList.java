/*
 * Gives typed edge access over the inherited list: the constructors fill it from a cursor, an
 * iterator or one edge, and the accessors cast the elements back to Edge.
 */
package y.base;

/**
 * A list of edges.
 */
public class EdgeList extends y.b.EdgeList {
	public EdgeList() {
	}

	public EdgeList(EdgeCursor c) {
		addAll(c);
	}

	/**
	 * Drains the iterator, adding each element without checking that it is an edge.
	 */
	public EdgeList(java.util.Iterator it) {
		while (it.hasNext())
			add(it.next());
	}

	public void addEdge(Edge e) {
		add(e);
	}

	public EdgeList(Edge edge) {
		add(edge);
	}

	public Edge[] toEdgeArray() {
		return (Edge[]) toArray(new Edge[size()]);
	}

	public Edge popEdge() {
		return (Edge) pop();
	}

	// the first edge, null for an empty list
	public Edge firstEdge() {
		return isEmpty() ? null : (Edge) first();
	}

	public Edge lastEdge() {
		return (Edge) last();
	}

	public EdgeCursor edges() {
		return cursor();
	}
}
