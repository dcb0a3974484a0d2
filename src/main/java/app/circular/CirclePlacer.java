package app.circular;

import y.base.Cursor;
import y.base.NodeMap;
import y.layout.LayoutGraph;

/**
 * Places a sequence of nodes at equal angles around the origin: a node of depth d on the circle of
 * d + 1 times the radius.
 */
class CirclePlacer {
	private final double radius;
	private final Cursor nodes;
	private final NodeMap depths;

	CirclePlacer(double radius, Cursor nodes, NodeMap depths) {
		this.radius = radius;
		this.nodes = nodes;
		this.depths = depths;
	}

	void place(LayoutGraph graph) {
		// Math.max keeps an empty cursor from dividing by zero; four nodes give steps of PI/2.
		double step = 2 * Math.PI / Math.max(1, nodes.size());
		double angle = 0;
		// toFirst rewinds the cursor first, so place can run again on the same sequence.
		for (nodes.toFirst(); nodes.ok(); nodes.next(), angle += step) {
			double r = radius * (depths.getInt(nodes.node()) + 1);
			graph.setCenter(nodes.node(), Math.cos(angle) * r, Math.sin(angle) * r);
		}
	}
}
