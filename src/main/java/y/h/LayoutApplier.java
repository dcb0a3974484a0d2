package y.h;

import y.base.Cursor;
import y.base.EdgeCursor;
import y.geom.Point;
import y.layout.Bends;
import y.layout.LayoutGraph;
import y.layout.NodeLayout;

/**
 * Gives a layout graph the boxes of its nodes and the paths of its edges from a graph layout.
 */
public class LayoutApplier {
	private LayoutApplier() {
	}

	public static void apply(LayoutGraph graph, GraphLayout layout) {
		for (Cursor c = graph.nodes(); c.ok(); c.next()) {
			// The layout must give a box for every node of the graph.
			NodeLayout box = layout.getNodeLayout(c.node());
			graph.setSize(c.node(), box.getWidth(), box.getHeight());
			graph.setLocation(c.node(), box.getX(), box.getY());
		}
		for (EdgeCursor c = graph.edges(); c.ok(); c.next()) {
			// the points are read first: the layout may give the graph's own path
			Bends path = layout.getEdgeLayout(c.edge()), own = graph.getEdgeLayout(c.edge());
			Point source = path.getSourcePoint(), target = path.getTargetPoint();
			Point[] bends = new Point[path.pointCount()];
			for (int i = 0; i < bends.length; i++)
				bends[i] = path.getPoint(i);
			// The ends are set before the bends are cleared; both come from the copy made above.
			own.setSourcePoint(source);
			own.setTargetPoint(target);
			// Cleared first; otherwise the old bends would stay in front of the new ones.
			own.clearPoints();
			for (int i = 0; i < bends.length; i++)
				own.addPoint(bends[i].x, bends[i].y);
		}
	}
}
