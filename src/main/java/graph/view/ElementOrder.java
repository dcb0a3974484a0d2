package graph.view;

import java.util.Iterator;

/**
 * The elements of a view in hit order, the top-most first; the mask selects them by the bits of
 * RenderOrder (1 nodes, 2 edges, 4 edge ports, 8 bends, 0x10 node labels, 0x20 edge labels).
 * Node ports have no bit in it: they are given with every mask.
 */
public interface ElementOrder {
	/**
	 * Even mask 0 can give node ports, since they ignore the mask.
	 */
	Iterator elements(GraphView view, int mask);
}
