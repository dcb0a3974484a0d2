package y.layout;

import y.base.EdgeCursor;
import y.geom.Point;

/**
 * Helpers for edge paths.
 */
public class LayoutTool {
	private LayoutTool() {
	}

	// a straight path between the node centres
	public static void resetPath(LayoutGraph graph, y.base.Edge edge) {
		resetPath(graph.getEdgeLayout(edge));
	}

	public static void resetPath(Bends path) {
		path.clearPoints();
		path.setSourcePoint(new Point(0, 0));
		path.setTargetPoint(new Point(0, 0));
	}

	public static void resetPaths(LayoutGraph graph) {
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			resetPath(graph, ec.edge());
	}

	// the path runs the other way: bends in reverse order, end points swapped
	public static void reversePath(Bends path) {
		Point source = path.getSourcePoint();
		path.setSourcePoint(path.getTargetPoint());
		path.setTargetPoint(source);
		Point[] points = new Point[path.pointCount()];
		for (int i = 0; i < points.length; i++)
			points[i] = path.getPoint(points.length - 1 - i);
		path.clearPoints();
		for (int i = 0; i < points.length; i++)
			path.addPoint(points[i].x, points[i].y);
	}
}
