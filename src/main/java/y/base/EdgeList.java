package y.base;

/**
 * A list of edges.
 */
public class EdgeList extends PointList {
	public EdgeList() {
	}

	public EdgeList(EdgeCursor c) {
		super(c);
	}

	public Edge popEdge() {
		return (Edge) pop();
	}

	public EdgeCursor edges() {
		return new ListCursor();
	}
}
