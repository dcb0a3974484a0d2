package y.base;

/**
 * A node of a {@link Graph}. It keeps its out-edges and in-edges in the order they were added.
 */
public class Node {
	Graph graph;
	int index;
	Edge firstOut, lastOut, firstIn, lastIn;
	int outDegree, inDegree;

	Node(Graph graph) {
		this.graph = graph;
	}

	public Graph getGraph() {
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
		return outDegree + inDegree;
	}

	public Edge firstOutEdge() {
		return firstOut;
	}

	public Edge firstInEdge() {
		return firstIn;
	}

	public EdgeCursor outEdges() {
		return collect(true, false).edges();
	}

	public EdgeCursor inEdges() {
		return collect(false, true).edges();
	}

	// the out-edges, then the in-edges
	public EdgeCursor edges() {
		return collect(true, true).edges();
	}

	private EdgeList collect(boolean out, boolean in) {
		EdgeList list = new EdgeList();
		for (Edge e = out ? firstOut : null; e != null; e = e.nextOut)
			list.add(e);
		for (Edge e = in ? firstIn : null; e != null; e = e.nextIn)
			list.add(e);
		return list;
	}

	public String toString() {
		return "n" + index;
	}
}
