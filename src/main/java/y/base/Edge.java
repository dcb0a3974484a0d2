/*
 * Holds an edge's graph, index and ends, plus its links in the source's out-edge list and the
 * target's in-edge list. Graph writes these fields directly, and the short-named methods return
 * the same values to the y.b scheme.
 */
package y.base;

/**
 * A directed edge of a {@link Graph}.
 */
public class Edge extends y.b.Edge {
	Graph graph;
	int index;
	Node2 source, target;
	/**
	 * These are neighbours in the source's out-edge list and the target's in-edge list, and are
	 * null at either end of a list.
	 */
	Edge nextOut, prevOut, nextIn, prevIn;

	protected Edge(Graph graph, Node2 source, Node2 target) {
		this.graph = graph;
		this.source = source;
		this.target = target;
	}

	public Graph getGraph() {
		return graph;
	}

	public Graph cb() {
		return graph;
	}

	public int index() {
		return index;
	}

	public Node2 source() {
		return source;
	}

	public Node2 target() {
		return target;
	}

	public Node2 y() {
		return source;
	}

	public Node2 w() {
		return target;
	}

	public Node2 opposite(Node node) {
		return node == source ? target : source;
	}

	public Node2 e(y.b.y_2 node) {
		return opposite((Node) node);
	}

	public Edge nextOutEdge() {
		return nextOut;
	}

	public Edge x() {
		return nextOut;
	}

	public int db() {
		return index;
	}

	public Edge nextInEdge() {
		return nextIn;
	}

	public Edge prevInEdge() {
		return prevIn;
	}

	public boolean isSelfLoop() {
		return source == target;
	}

	public boolean z() {
		return isSelfLoop();
	}

	public String toString() {
		return source + "->" + target;
	}
}
