package y.layout.router;

import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.TreeMap;

import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.layout.Bends;
import y.layout.LayoutGraph;
import y.layout.Layouter;

/**
 * Routes edges around the nodes in their way: an edge runs from centre to centre, and for each
 * other node whose box, grown by the distance, the line passes through, it bends once beside that
 * node, the box's half diagonal from its centre on the side of the line the centre lies off.
 */
public class OrganicRouter implements Layouter {
	// edge -> true for the edges to route; all edges when nothing is registered
	public static final Object DEFAULT = "y.layout.router.OrganicRouter.DEFAULT";

	/**
	 * The margin round each node: a 30×40 node is treated as 50×60.
	 */
	private static final double DISTANCE = 10;

	public boolean canLayout(LayoutGraph graph) {
		return true;
	}

	public void doLayout(LayoutGraph graph) {
		DataMap marks = graph.getDataProvider(DEFAULT);
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			if (marks == null || marks.getBool(ec.edge()))
				route(graph, ec.edge());
	}

	private static void route(LayoutGraph graph, Edge edge) {
		// Reset before the length test, so an edge whose end centres coincide ends up with no
		// bends.
		graph.resetEdge(edge);
		double sx = graph.getCenterX(edge.source()), sy = graph.getCenterY(edge.source());
		double tx = graph.getCenterX(edge.target()), ty = graph.getCenterY(edge.target());
		double length = Math.hypot(tx - sx, ty - sy);
		if (length == 0)
			return;
		// Unit direction: from (0,0) to (30,40) the length is 50 and the direction (0.6, 0.8).
		double ux = (tx - sx) / length, uy = (ty - sy) / length;
		// the bends by their place along the line
		TreeMap bends = new TreeMap();
		for (Cursor c = graph.nodes(); c.ok(); c.next()) {
			Node v = c.node();
			// The edge's own end nodes are never obstacles.
			if (v == edge.source() || v == edge.target())
				continue;
			Rectangle2D box = new Rectangle2D.Double(graph.getX(v) - DISTANCE, graph.getY(v) - DISTANCE,
					graph.getWidth(v) + 2 * DISTANCE, graph.getHeight(v) + 2 * DISTANCE);
			if (!box.intersectsLine(sx, sy, tx, ty))
				continue;
			double cx = box.getCenterX() - sx, cy = box.getCenterY() - sy;
			// the signed distance of the centre from the line, along the normal (-uy, ux)
			double off = -uy * cx + ux * cy;
			// The bend goes the half diagonal from the centre along the normal, away from the
			// centre's side. Since the line crosses the box, the bend never lands on the centre's
			// side. With u=(1,0), a centre offset 5 and a half diagonal 25, it lands at offset
			// -20.
			double side = off > 0 ? -1 : 1;
			// A grown box of 50×60 gives about 39.05.
			double radius = Math.hypot(box.getWidth(), box.getHeight()) / 2;
			// Keyed by the centre's projection onto the line, so the bends run from source to
			// target. Two centres with the same projection share a key, and only the later node's
			// bend is kept.
			bends.put(Double.valueOf(ux * cx + uy * cy), new double[] { box.getCenterX() - side * uy * radius,
					box.getCenterY() + side * ux * radius });
		}
		Bends path = graph.getEdgeLayout(edge);
		for (Iterator it = bends.values().iterator(); it.hasNext();) {
			double[] p = (double[]) it.next();
			path.addPoint(p[0], p[1]);
		}
	}
}
