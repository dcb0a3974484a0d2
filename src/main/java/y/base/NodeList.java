package y.base;

/**
 * A list of nodes.
 */
public class NodeList extends PointList {
	public NodeList() {
	}

	public NodeList(NodeCursor c) {
		super(c);
	}

	public Node2 firstNode() {
		return (Node2) first();
	}

	public Cursor nodes() {
		return cursor();
	}
}
