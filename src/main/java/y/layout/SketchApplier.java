package y.layout;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.geom.Point;

/**
 * Port constraints read from the drawing: an end of an edge gets the side of its node through
 * which its path runs, the path from the node's centre through the end's port, or, for a port at
 * the centre, towards the next point of the path.
 */
public class SketchApplier {
	/**
	 * Uses up the cursor and puts a constraint for every edge it yields. The strong flag applies
	 * per end for all edges alike.
	 */
	public void apply(LayoutGraph graph, EdgeCursor edges, EdgeMap sourceConstraints, boolean sourceStrong,
			EdgeMap targetConstraints, boolean targetStrong) {
		for (; edges.ok(); edges.next()) {
			Edge e = edges.edge();
			Bends path = graph.getEdgeLayout(e);
			int n = path.pointCount();
			// For a straight edge the next point is the target's port; otherwise it is the first
			// bend.
			Point next = n > 0 ? path.getPoint(0) : graph.getTargetPointAbs(e);
			Point previous = n > 0 ? path.getPoint(n - 1) : graph.getSourcePointAbs(e);
			sourceConstraints.put(e, PortConstraint.create(side(graph, e.source(), graph.getSourcePointAbs(e), next), sourceStrong));
			targetConstraints.put(e, PortConstraint.create(side(graph, e.target(), graph.getTargetPointAbs(e), previous), targetStrong));
		}
	}

	// the side of the node's box that the ray from its centre through the port, or the point for a
	// port at the centre, leaves by: 1 north, 2 south, 4 east, 8 west, 0 for no direction
	private static byte side(LayoutGraph graph, y.base.Node node, Point port, Point point) {
		double dx = port.x - graph.getCenterX(node), dy = port.y - graph.getCenterY(node);
		if (dx == 0 && dy == 0) {
			dx = point.x - graph.getCenterX(node);
			dy = point.y - graph.getCenterY(node);
		}
		if (dx == 0 && dy == 0)
			return 0;
		// Compares the ray's slope with the box's diagonal without dividing. In a box 40 wide and
		// 20 high, (10, 4) gives 200 >= 160, so east; (10, 6) gives 200 < 240, so south. Ties and
		// zero-size boxes go east or west.
		if (Math.abs(dx) * graph.getHeight(node) >= Math.abs(dy) * graph.getWidth(node))
			return dx > 0 ? (byte) 4 : (byte) 8;
		// y grows downwards, so dy > 0 means south.
		return dy > 0 ? (byte) 2 : (byte) 1;
	}
}
