package y.util;

import java.util.HashMap;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node2;
import y.base.NodeCursor;

/**
 * Copies a part of a graph, some of its nodes and the edges between them, into a new graph; a
 * factory makes the new graph and the copy of each node and edge.
 */
public class GraphCopier {
	/**
	 * Makes the new graph and the copies of the nodes and edges in it.
	 */
	public interface CopyFactory {
		Graph createGraph();

		Node2 copyNode(Graph copy, Node2 node);

		Edge copyEdge(Graph copy, Node2 source, Node2 target, Edge edge);
	}

	private final CopyFactory factory;

	public GraphCopier(CopyFactory factory) {
		this.factory = factory;
	}

	// copies the nodes, in the cursor's order and each once, then the edges between them in the
	// order of the graph
	public Graph copy(Graph graph, NodeCursor nodes) {
		Graph copy = factory.createGraph();
		HashMap copies = new HashMap();
		for (; nodes.ok(); nodes.next())
			if (!copies.containsKey(nodes.node()))
				copies.put(nodes.node(), factory.copyNode(copy, nodes.node()));
		// All edges of the graph are walked, not only those at the chosen nodes.
		for (EdgeCursor c = graph.edges(); c.ok(); c.next()) {
			Node2 source = (Node2) copies.get(c.edge().source());
			Node2 target = (Node2) copies.get(c.edge().target());
			// An edge is copied only when both ends were copied; a self-loop on a copied node is
			// kept, and each parallel edge gets its own copy.
			if (source != null && target != null)
				factory.copyEdge(copy, source, target, c.edge());
		}
		return copy;
	}
}
