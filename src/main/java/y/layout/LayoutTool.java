/*
 * Resets and reverses edge paths of a layout graph and measures the box around chosen nodes, edges
 * and labels. getBoundingBox grows a single rectangle through add, which adopts the first shape
 * and merges later ones into it in place; addLabels feeds label boxes from the graph's label data
 * maps into it. Both cursors are moved to their ends, so a caller needs fresh cursors to read the
 * same elements again.
 */
package y.layout;

import java.awt.geom.Rectangle2D;

import y.base.Cursor;
import y.base.DataMap;
import y.base.EdgeCursor;
import y.geom.Point;
import y.h.db;
import y.h.r_2;

/**
 * Helpers for edge paths and bounds.
 */
public class LayoutTool {
	private LayoutTool() {
	}

	public static y.geom.Offset boxOf(LayoutGraph graph, y.base.Node node) {
		return graph.getBounds(node);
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
		// The bends are copied out first because clearPoints empties the path before they are
		// added back; bends A, B, C come back as C, B, A.
		Point[] points = new Point[path.pointCount()];
		for (int i = 0; i < points.length; i++)
			points[i] = path.getPoint(points.length - 1 - i);
		path.clearPoints();
		for (int i = 0; i < points.length; i++)
			path.addPoint(points[i].x, points[i].y);
	}

	// the box around the nodes, with their labels if asked, and the edges: their labels if asked,
	// their end points and bends if asked
	public static Rectangle2D getBoundingBox(LayoutGraph graph, Cursor nodes, EdgeCursor edges, boolean nodeLabels,
			boolean edgeLabels, boolean paths) {
		// Null means nothing has been added yet, so when nothing is measured the result is an
		// empty rectangle rather than null.
		Rectangle2D box = null;
		DataMap nodeLabelData = nodeLabels ? graph.getDataProvider(db.cf) : null;
		for (; nodes.ok(); nodes.next()) {
			box = add(box, new Rectangle2D.Double(graph.getX(nodes.node()), graph.getY(nodes.node()),
					graph.getWidth(nodes.node()), graph.getHeight(nodes.node())));
			box = addLabels(box, nodeLabelData, nodes.node());
		}
		DataMap edgeLabelData = edgeLabels ? graph.getDataProvider(db.bf) : null;
		for (; edges.ok(); edges.next()) {
			box = addLabels(box, edgeLabelData, edges.edge());
			// Without paths, an edge adds only its labels.
			if (!paths)
				continue;
			Point s = graph.getSourcePointAbs(edges.edge());
			Point t = graph.getTargetPointAbs(edges.edge());
			// Zero-size rectangles make the box reach each end point and, below, each bend.
			box = add(box, new Rectangle2D.Double(s.x, s.y, 0, 0));
			box = add(box, new Rectangle2D.Double(t.x, t.y, 0, 0));
			Bends bends = graph.getEdgeLayout(edges.edge());
			for (int i = 0; i < bends.pointCount(); i++)
				box = add(box, new Rectangle2D.Double(bends.getPoint(i).x, bends.getPoint(i).y, 0, 0));
		}
		return box == null ? new Rectangle2D.Double() : box;
	}

	private static Rectangle2D addLabels(Rectangle2D box, DataMap labelData, Object owner) {
		// With no label map, or no entry for the owner, nothing is added.
		r_2[] labels = labelData == null ? null : (r_2[]) labelData.get(owner);
		for (int i = 0; labels != null && i < labels.length; i++) {
			y.j.l r = labels[i].pd().b();
			box = add(box, new Rectangle2D.Double(r.x, r.y, r.width, r.height));
		}
		return box;
	}

	/**
	 * The first shape itself becomes the box, so it is changed by later merges.
	 */
	private static Rectangle2D add(Rectangle2D box, Rectangle2D r) {
		if (box == null)
			return r;
		box.add(r);
		return box;
	}
}
