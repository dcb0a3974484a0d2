package y.view;

import y.base.Node2;

/**
 * A node of a view graph: it holds its realizer (q).
 */
public class me extends Node2 {
	NodeRealizer q;

	// a new node of the graph, bound to the realizer
	public me(kd graph, NodeRealizer realizer) {
		super(graph);
		q = realizer;
		// The realizer is bound to the node before restoreNode adds the node to the graph.
		realizer.b(this);
		graph.restoreNode(this);
	}
}
