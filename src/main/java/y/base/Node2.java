package y.base;

/**
 * The node type that graphs create.
 */
public class Node2 extends Node {
	Node2(Graph graph) {
		super(graph);
	}
}
