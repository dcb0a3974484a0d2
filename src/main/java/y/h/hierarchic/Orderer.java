package y.h.hierarchic;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import y.base.Edge;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList2;
import y.util.RandomSource;

/**
 * Puts the nodes of a graph in a row, the spine: in the order of a depth-first search over the
 * edges in either direction, so that many edges join neighbours on the spine. The search starts
 * at the first node and follows the edges in their order; with improveOrdering it starts at a
 * random node and follows the edges in a random order, so each call may give another order.
 */
public class Orderer {
	private Graph graph;
	private boolean improveOrdering;
	private final RandomSource random = new RandomSource(0);

	public void setGraph(Graph graph) {
		this.graph = graph;
	}

	public void setImproveOrdering(boolean improveOrdering) {
		this.improveOrdering = improveOrdering;
	}

	// fills the list, which is cleared first, with the nodes in their order
	public void computeOrder(NodeList2 order) {
		order.clear();
		HashSet seen = new HashSet();
		Node[] nodes = graph.getNodeArray();
		// With improveOrdering the graph must hold a node, since nextInt rejects a bound of 0.
		int start = improveOrdering ? random.nextInt(nodes.length) : 0;
		// Walking all nodes from start and wrapping round reaches every component.
		for (int i = 0; i < nodes.length; i++)
			visit(nodes[(start + i) % nodes.length], seen, order);
	}

	private void visit(Node node, HashSet seen, NodeList2 order) {
		if (!seen.add(node))
			return;
		order.add(node);
		Object[] edges = new EdgeList(node.edges()).toArray();
		if (improveOrdering)
			Collections.shuffle(Arrays.asList(edges), random);
		for (int i = 0; i < edges.length; i++)
			visit(((Edge) edges[i]).opposite(node), seen, order);
	}
}
