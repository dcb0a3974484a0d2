package graph.view;

import java.util.Iterator;

/**
 * The order in which the elements of a view are painted. graphParts selects them by bits: 1 nodes,
 * 2 edges, 4 edge ports, 8 bends, 0x10 node labels, 0x20 edge labels, 0x40 node ports.
 * iterateNodes gives them in painting order, the first painted first; iterateEdges in hit order,
 * the top-most first (the element order of hit tests).
 */
public interface RenderOrder extends ElementOrder {
	Iterator iterateNodes(GraphView graph, int graphParts);

	Iterator iterateEdges(GraphView graph, int graphParts);

	// node ports have no bit in the element order mask (HitSet), so they are given with every mask
	default Iterator elements(GraphView view, int mask) {
		// iterateEdges is used so that hit tests see the top-most element first.
		return iterateEdges(view, mask | 0x40);
	}
}
