package app.tree.placement;

import y.base.Edge;
import y.base.Node;
import y.geom.Point;
import y.layout.LayoutGraph;

/**
 * Puts the ends of a node's edges at fixed places: with side 0 at the node's centre, with side 1
 * the out-edges leave at the bottom centre and the in-edge ends at the top centre.
 */
class FixedPortAssignment implements PortAssignment {
	private final byte side;

	FixedPortAssignment(byte side) {
		this.side = side;
	}

	byte getSide() {
		return side;
	}

	public void assign(y.h.bd graph, y.b.y_2 node) {
		LayoutGraph g = (LayoutGraph) graph;
		Node n = (Node) node;
		// Any side but 1 puts the ends at the centre. With side 1 and height 30, the out-edges
		// leave at (0, 15) and the in-edge ends at (0, -15).
		double half = side == 1 ? g.getHeight(n) / 2 : 0;
		for (Edge e = n.firstOutEdge(); e != null; e = e.nextOutEdge())
			g.setSourcePointRel(e, new Point(0, half));
		// Only the first in-edge is set, and a root has none.
		if (n.firstInEdge() != null)
			g.setTargetPointRel(n.firstInEdge(), new Point(0, -half));
	}
}
