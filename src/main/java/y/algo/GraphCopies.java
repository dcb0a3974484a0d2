package y.algo;

import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;

/**
 * Copies of the parts of a graph, made in the graph itself.
 */
public class GraphCopies {
	private GraphCopies() {
	}

	// adds a copy of each edge, between the same nodes, and returns the copies
	public static EdgeList edgesOf(Graph graph) {
		EdgeList copies = new EdgeList();
		for (EdgeCursor c = graph.edges(); c.ok(); c.next())
			copies.add(graph.createEdge(c.edge().source(), c.edge().target()));
		return copies;
	}
}
