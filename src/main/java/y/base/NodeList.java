/*
 * Adapts the base list to nodes: first, last and pop results come back cast to Node2, while append
 * and prepend forward to add and addFirst.
 */
package y.base;

/**
 * A list of nodes.
 */
public class NodeList extends y.b.z {
	public NodeList() {
	}

	public NodeList(Node node) {
		super(node);
	}

	public NodeList(Node[] nodes) {
		addAll(java.util.Arrays.asList(nodes));
	}

	// a list of all the cursor's nodes, wherever it stands
	public NodeList(NodeCursor c) {
		c.toFirst();
		addAll(c);
	}

	public Node2[] toNodeArray() {
		return (Node2[]) toArray(new Node2[size()]);
	}

	public Node2 first() {
		return (Node2) super.first();
	}

	public Node2 last() {
		return (Node2) super.last();
	}

	public void append(Node node) {
		add(node);
	}

	/**
	 * popNode and removeFirst return the same pop() result, so either serves; an element that is
	 * not a Node2 makes the cast throw ClassCastException.
	 */
	public Node2 popNode() {
		return (Node2) pop();
	}

	public Node2 firstNode() {
		return first();
	}

	public Node2 lastNode() {
		return last();
	}

	public void prepend(Node node) {
		addFirst(node);
	}

	public Node2 removeFirst() {
		return (Node2) pop();
	}

	public void reset() {
		clear();
	}

	public Cursor nodes() {
		return cursor();
	}
}
