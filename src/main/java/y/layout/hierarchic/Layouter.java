package y.layout.hierarchic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import y.base.Edge;
import y.base.Node;
import y.geom.Point;
import y.layout.LayoutGraph;

/**
 * A hierarchic layout run as its routers see it: w() gives the graph, c(listener) and b(listener)
 * add and remove a listener that is told of each edge split into parts, i(node) marks a node that
 * stands for routes, h(edge) tells whether the edge ends at such a node.
 */
public class Layouter {
	private final LayoutGraph graph;
	private final List listeners = new ArrayList();
	private final Set routeNodes = new HashSet();

	public Layouter(LayoutGraph graph) {
		this.graph = graph;
	}

	public y.h.bd w() {
		return graph;
	}

	public void c(RouterListener listener) {
		listeners.add(listener);
	}

	public void b(RouterListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Nodes are kept in a set, so marking one twice has no further effect.
	 */
	public void i(Node node) {
		routeNodes.add(node);
	}

	public boolean h(Edge edge) {
		return routeNodes.contains(edge.source()) || routeNodes.contains(edge.target());
	}

	/**
	 * Splits the edge into count parts that meet at new nodes, spread evenly over the line between
	 * its end points, tells the listeners and hides the edge. The first part keeps the edge's
	 * source point, the last its target point.
	 */
	public Edge[] splitEdge(Edge edge, int count) {
		Point s = graph.getSourcePointAbs(edge);
		Point t = graph.getTargetPointAbs(edge);
		// count must be at least 1: with 0, parts[0] does not exist.
		Edge[] parts = new Edge[count];
		Node from = edge.source();
		for (int k = 1; k <= count; k++) {
			Node to = edge.target();
			if (k < count) {
				to = graph.createNode();
				// From (0,0) to (30,60) with count 3, the new nodes are centred at (10,20) and
				// (20,40).
				graph.setCenter(to, s.x + (t.x - s.x) * k / count, s.y + (t.y - s.y) * k / count);
			}
			parts[k - 1] = graph.createEdge(from, to);
			from = to;
		}
		// Only the outer ends copy the edge's relative ports, which belong to the same end nodes;
		// the inner ends are left as created.
		graph.setSourcePointRel(parts[0], graph.getSourcePoint(edge));
		graph.setTargetPointRel(parts[count - 1], graph.getTargetPoint(edge));
		// A copy is iterated, so a listener may add or remove listeners while it is being told.
		for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();)
			((RouterListener) it.next()).distributeRoutes(edge, parts);
		// Hidden only after the listeners are told, so during their call the edge is still in the
		// graph.
		graph.hideEdge(edge);
		return parts;
	}
}
