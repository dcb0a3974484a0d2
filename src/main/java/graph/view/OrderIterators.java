package graph.view;

import java.util.ArrayList;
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
	 * edge for 2. The parts of elements (labels, ports, bends; the other bits) belong to realizers
	 * that hold them; paintOrder tells whether they would follow their element or precede it.
	 */
	static final class FilteredOrderIterator implements Iterator {
		private final Iterator it;
		private final int graphParts;
		private Object next;

		FilteredOrderIterator(y.base.Graph graph, Iterator it, int graphParts, boolean paintOrder) {
			this.it = it;
			this.graphParts = graphParts;
			advance();
		}

		private void advance() {
			next = null;
			while (next == null && it.hasNext()) {
				Object o = it.next();
				if (o instanceof Node && (graphParts & 1) != 0 || o instanceof Edge && (graphParts & 2) != 0)
					next = o;
			}
		}

		public boolean hasNext() {
			return next != null;
		}

		public Object next() {
			if (next == null)
				throw new NoSuchElementException();
			Object o = next;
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
			return new NodeOrderIterator(collect(graph, graphParts));
		}

		public Iterator iterateEdges(GraphView graph, int graphParts) {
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
