package graph.view;

import java.util.ArrayList;
import java.util.Iterator;

import y.base.Cursor;
import y.base.EdgeCursor;
import y.base.Graph;
import y.view.realizers.CursorHandler;

/**
 * The usual render order: the edges below the nodes, each kind in graph order. With order by
 * depth the nodes follow the view's hierarchy, a group node before the nodes in it; with the sort
 * flag (on at first) selected elements come after the others of their kind, so they are painted
 * on top; with include edges the edges come after the nodes instead of before. Within each kind
 * the elements of the higher layers (NodeRealizer.getLayer) come first, under those of the lower.
 */
public class DefaultOrder implements RenderOrder {
	private boolean orderByDepth;
	private boolean sortFlag = true;
	private boolean includeEdges;

	public void setOrderByDepth(boolean orderByDepth) {
		this.orderByDepth = orderByDepth;
	}

	public void setSortFlag(boolean sortFlag) {
		this.sortFlag = sortFlag;
	}

	public void setIncludeEdges(boolean includeEdges) {
		this.includeEdges = includeEdges;
	}

	public Iterator iterateNodes(GraphView graph, int graphParts) {
		return iterate(graph, graphParts);
	}

	// the elements of a view graph of either scheme in painting order
	protected Iterator iterate(Graph graph, int graphParts) {
		// Any graph whose realizers are this package's can be ordered here. isSelected, used while
		// collecting, still needs a GraphView.
		Iterator it = new OrderIterators.NodeOrderIterator(collect(graph, graphParts));
		// The order goes through the filter only when a bit of 0x7c is set; otherwise every
		// collected element is kept.
		return (graphParts & 0x7c) != 0 ? new OrderIterators.FilteredOrderIterator(graph, it, graphParts, true) : it;
	}

	public Iterator iterateEdges(GraphView graph, int graphParts) {
		Iterator it = new OrderIterators.EdgeOrderIterator(collect(graph, graphParts));
		return (graphParts & 0x7c) != 0 ? new OrderIterators.FilteredOrderIterator(graph, it, graphParts, false) : it;
	}

	private ArrayList collect(Graph graph, int graphParts) {
		final ArrayList nodes = new ArrayList();
		ArrayList edges = new ArrayList();
		// Nodes are collected only for a bit of 0x51 and edges only for a bit of 0x2e. The two
		// masks share no bit.
		if ((graphParts & 0x51) != 0) {
			// When ordering by depth is off, or no hierarchy is found, the nodes come in graph
			// order.
			CursorHandler hierarchy = orderByDepth ? CursorHandler.forGraph(graph) : null;
			if (hierarchy != null)
				hierarchy.traverse(hierarchy.getRoot(graph), nodes::add);
			else
				for (Cursor c = graph.nodes(); c.ok(); c.next())
					nodes.add(c.node());
		}
		if ((graphParts & 0x2e) != 0)
			for (EdgeCursor c = graph.edges(); c.ok(); c.next())
				edges.add(c.edge());
		ArrayList order = new ArrayList();
		for (int pass = 0; pass < 2; pass++) {
			// Without includeEdges, pass 0 takes the edges and pass 1 the nodes, so edges are
			// painted first, underneath. With includeEdges the two swap.
			ArrayList kind = (pass == 0) == includeEdges ? nodes : edges;
			// The comparison is b minus a, so higher layers come first. Layers are bytes, so the
			// difference cannot overflow. List.sort is stable, so elements on the same layer keep
			// their graph or hierarchy order.
			kind.sort((a, b) -> layerOf(graph, b) - layerOf(graph, a));
			// First the unselected elements, then the selected ones, each in sorted order. With
			// the sort flag off, the first loop takes all of them and the second does not run.
			for (int i = 0; i < kind.size(); i++)
				if (!sortFlag || !isSelected(graph, kind.get(i)))
					order.add(kind.get(i));
			for (int i = 0; sortFlag && i < kind.size(); i++)
				if (isSelected(graph, kind.get(i)))
					order.add(kind.get(i));
		}
		return order;
	}

	// the layer of the element's realizer: a view graph of either scheme gives its realizers as the
	// layouts of its nodes and edges
	private static int layerOf(Graph graph, Object element) {
		// The graph must be a y.h.bd, or this cast fails.
		y.h.bd view = (y.h.bd) graph;
		return element instanceof y.base.Node ? ((NodeRealizer) view.y((y.base.Node) element)).getLayer()
				: ((EdgeRealizer) view.s((y.base.Edge) element)).getLayer();
	}

	// whether the element is selected: its realizer tells
	protected boolean isSelected(Graph graph, Object element) {
		GraphView view = (GraphView) graph;
		return element instanceof y.base.Node ? view.getNodeRealizer((y.base.Node) element).isSelected()
				: view.getEdgeRealizer((y.base.Edge) element).isSelected();
	}
}
