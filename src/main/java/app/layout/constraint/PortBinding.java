package app.layout.constraint;

import y.base.Node;

/**
 * Binds an edge end to a node: the joint of the edge's group is to lie in the node's area, and a
 * group at that very node is anchored there.
 */
class PortBinding {
	/**
	 * Fixed at construction; RoutingCollector compares it with the node by identity.
	 */
	private final Node node;

	PortBinding(Node node) {
		this.node = node;
	}

	Node node() {
		return node;
	}
}
