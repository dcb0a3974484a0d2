package y.base;

/**
 * A list of edges.
 */
public class EdgeList extends PointList {
	public EdgeList() {
	}

	public EdgeCursor edges() {
		return new ListCursor();
	}
}
