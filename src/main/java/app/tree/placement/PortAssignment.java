package app.tree.placement;

/**
 * Places the ends of a node's edges at the node: the source ends of its out-edges and the target
 * end of its in-edge.
 */
interface PortAssignment {
	/**
	 * This runs once per node, after all processors have prepared the graph and before the node's
	 * out-edges are sorted.
	 */
	void assign(y.h.bd graph, y.b.y_2 node);
}
