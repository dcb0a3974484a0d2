package app.layout.constraint;

import y.base.EdgeList;
import y.base.Node2;

/**
 * Edges that meet at a node and are to be joined at a hub near it; a compact bundle keeps its hub
 * close to the node.
 */
class EdgeBundle {
	private final Node2 node;
	private final EdgeList edges;
	private final boolean compact;

	/**
	 * The edge list is kept as given, not copied, so later changes to it show here.
	 */
	EdgeBundle(Node2 node, EdgeList edges, boolean compact) {
		this.node = node;
		this.edges = edges;
		this.compact = compact;
	}

	Node2 getNode() {
		return node;
	}

	EdgeList getEdges() {
		return edges;
	}

	boolean isCompact() {
		return compact;
	}
}
