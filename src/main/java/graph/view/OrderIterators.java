package graph.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

import y.base.Edge;
import y.base.Node;

/**
 * The iterators of the render orders: over a list of nodes and edges forwards (painting order) or
 * backwards (hit order), filtered by the graph parts asked for, and a render order that takes
 * another's elements into a list of its own.
 */
class OrderIterators {
	private OrderIterators() {
	}

	// the list first to last
	static final class NodeOrderIterator implements Iterator {
		private final Iterator it;

		NodeOrderIterator(List order) {
			it = order.iterator();
		}

		public boolean hasNext() {
			return it.hasNext();
		}

		public Object next() {
			return it.next();
		}
	}

	// the list last to first
	static final class EdgeOrderIterator implements Iterator {
		private final ListIterator it;

		EdgeOrderIterator(List order) {
			// Starts after the last element, so previous() walks back to the first. An empty list
			// makes hasNext false at once.
			it = order.listIterator(order.size());
		}

		public boolean hasNext() {
			return it.hasPrevious();
		}

		public Object next() {
			return it.previous();
		}
	}

	/**
	 * The elements of another iterator whose own bit is among the graph parts: a node for 1, an
	 * edge for 2; each with those of its parts whose bits are among them, as its realizer paints
	 * them over it: a node's ports (0x40) then labels (0x10), an edge's bends (8), ends (4) then
	 * labels (0x20). In paint order they follow their element, else (hit order) they precede it,
	 * the last painted first.
	 */
	static final class FilteredOrderIterator implements Iterator {
		private final y.h.bd graph;
		private final Iterator it;
		private final int graphParts;
		private final boolean paintOrder;
		// the element taken last and its parts still to give
		private final ArrayList next = new ArrayList();

		FilteredOrderIterator(y.base.Graph graph, Iterator it, int graphParts, boolean paintOrder) {
			// The graph must be a y.h.bd, or construction fails with ClassCastException.
			this.graph = (y.h.bd) graph;
			this.it = it;
			this.graphParts = graphParts;
			this.paintOrder = paintOrder;
			// The first group is fetched here, so hasNext is right before the first call to next.
			advance();
		}

		private void advance() {
			// An element whose bits and parts' bits are all masked out leaves next empty, so the
			// loop takes elements until it collects something or the source ends. For example,
			// with graphParts 0x10, a node without labels is skipped.
			while (next.isEmpty() && it.hasNext()) {
				Object o = it.next();
				if (o instanceof Node) {
					// The realizer must be a NodeRealizer of this package, or the cast throws
					// ClassCastException.
					NodeRealizer r = (NodeRealizer) graph.y((Node) o);
					// The element goes in before its parts, so in paint order it leads its group;
					// the reversal below makes it last in hit order.
					add(o, 1);
					for (int i = 0; i < r.portCount(); i++)
						add(r.getPort(i), 0x40);
					for (int i = 0; i < r.labelCount(); i++)
						add(r.getLabel(i), 0x10);
				} else if (o instanceof Edge) {
					EdgeRealizer r = (EdgeRealizer) graph.s((Edge) o);
					add(o, 2);
					for (int i = 0; i < r.bendCount(); i++)
						add(r.getBend(i), 8);
					add(r.getSourcePort(), 4);
					add(r.getTargetPort(), 4);
					for (int i = 0; i < r.labelCount(); i++)
						add(r.getLabel(i), 0x20);
				}
				// next was empty when this element was taken, so only this element's group is
				// reversed. For example, with graphParts 0x51, a node with ports p0 and p1 and a
				// label l0 gives [n, p0, p1, l0] in paint order and [l0, p1, p0, n] in hit order.
				if (!paintOrder)
					Collections.reverse(next);
			}
		}

		private void add(Object element, int bit) {
			if ((graphParts & bit) != 0)
				next.add(element);
		}

		public boolean hasNext() {
			return !next.isEmpty();
		}

		public Object next() {
			if (next.isEmpty())
				throw new NoSuchElementException();
			Object o = next.remove(0);
			// The next group is fetched as soon as this one drains, so hasNext only has to look at
			// next.
			advance();
			return o;
		}
	}

	/**
	 * The elements of another order, taken into a list when iterated, so changes of the graph
	 * while they are painted do not disturb the iteration. With edgesOnTop the edges follow the
	 * nodes (they are painted over them).
	 */
	static final class CachedOrder implements RenderOrder {
		private final RenderOrder order;
		private final boolean edgesOnTop;

		CachedOrder(RenderOrder order, boolean edgesOnTop) {
			this.order = order;
			this.edgesOnTop = edgesOnTop;
		}

		public Iterator iterateNodes(GraphView graph, int graphParts) {
			// Each call builds a fresh list, so every iteration is a snapshot taken when it
			// starts.
			return new NodeOrderIterator(collect(graph, graphParts));
		}

		public Iterator iterateEdges(GraphView graph, int graphParts) {
			// The same painting-order list walked backwards gives hit order.
			return new EdgeOrderIterator(collect(graph, graphParts));
		}

		private ArrayList collect(GraphView graph, int graphParts) {
			ArrayList list = new ArrayList(), edges = new ArrayList();
			for (Iterator it = order.iterateNodes(graph, graphParts); it.hasNext();) {
				Object o = it.next();
				(edgesOnTop && o instanceof Edge ? edges : list).add(o);
			}
			list.addAll(edges);
			return list;
		}
	}
}
