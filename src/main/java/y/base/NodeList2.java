/*
 * NodeList with constructors that fill it from a cursor, one node or a collection.
 */
package y.base;

/**
 * A list of nodes.
 */
public class NodeList2 extends NodeList {
	public NodeList2() {
	}

	public NodeList2(NodeCursor c) {
		super(c);
	}

	public NodeList2(Node node) {
		add(node);
	}

	public NodeList2(java.util.Collection nodes) {
		addAll(nodes);
	}
}
