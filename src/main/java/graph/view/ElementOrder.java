package graph.view;

import java.util.Iterator;

/**
 * The elements of a view in hit order, the top-most first; the mask selects them by the bits of
 * RenderOrder (1 nodes, 2 edges, 4 edge ports, 8 bends, 0x10 node labels, 0x20 edge labels,
 * 0x40 node ports).
 */
public interface ElementOrder {
	Iterator elements(GraphView view, int mask);
}
