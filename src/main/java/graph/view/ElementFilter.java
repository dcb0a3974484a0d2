package graph.view;

import y.base.Edge;
import y.base.Node;
import y.util.DataProviderAdapter;

/**
 * Lets the elements of a view through by their visibility, one mode per kind (nodes, edges, node
 * labels, edge labels): -1 lets all through, another mode (1) only the shown ones. Bends and edge
 * ends go with their edge, node ports with their node.
 */
public class ElementFilter extends DataProviderAdapter {
	private final GraphView view;
	private final int nodes, edges, nodeLabels, edgeLabels;

	public ElementFilter(GraphView view, int nodes, int edges, int nodeLabels, int edgeLabels) {
		this.view = view;
		this.nodes = nodes;
		this.edges = edges;
		this.nodeLabels = nodeLabels;
		this.edgeLabels = edgeLabels;
	}

	public boolean getBool(Object element) {
		if (element instanceof Node)
			return passes(nodes, view.getNodeRealizer((Node) element).isVisible());
		if (element instanceof Edge)
			return passes(edges, view.getEdgeRealizer((Edge) element).isVisible());
		if (element instanceof Bend)
			return passes(edges, ((Bend) element).getRealizer().isVisible());
		// Port here is an edge end, so it is judged by its edge realizer and the edges mode.
		if (element instanceof Port)
			return passes(edges, ((Port) element).realizer.isVisible());
		if (element instanceof NodePort)
			return passes(nodes, ((NodePort) element).getRealizer().isVisible());
		if (element instanceof NodeLabel)
			return passes(nodeLabels, ((NodeLabel) element).isVisible());
		// Anything of another kind, null included, does not pass.
		return element instanceof EdgeLabel && passes(edgeLabels, ((EdgeLabel) element).isVisible());
	}

	private static boolean passes(int mode, boolean visible) {
		// Every mode but -1 filters: 0, 1 and 5 all let only visible elements through.
		return mode == -1 || visible;
	}
}
