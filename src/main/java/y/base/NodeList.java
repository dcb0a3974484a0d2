package y.base;

/**
 * A list of nodes.
 */
public class NodeList extends y.b.z {
	public NodeList() {
	}

	public NodeList(NodeCursor c) {
		addAll(c);
	}

	public Node2[] toNodeArray() {
		return (Node2[]) toArray(new Node2[size()]);
	}

	public Node2 firstNode() {
		return (Node2) first();
	}

	public Cursor nodes() {
		return cursor();
	}
}
