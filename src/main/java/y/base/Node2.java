package y.base;

/**
 * The node type that graphs create.
 */
public class Node2 extends Node {
	/**
	 * Protected: Graph.createNode makes the nodes, and Graph casts every node to this type.
	 */
	protected Node2(Graph graph) {
		super(graph);
	}
}
