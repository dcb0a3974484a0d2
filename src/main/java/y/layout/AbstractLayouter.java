package y.layout;

import y.base.Cursor;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeList;
import y.geom.PlacementBox;
import y.geom.Point;

/**
 * Base of the layouters that lay out the visible part of a graph with the spacings of a
 * LayoutConfig. Its own layout puts the nodes in rows of about equal length, in graph order, the
 * node spacing apart, and centres the whole on the origin; edges run straight between the node
 * centres.
 */
public abstract class AbstractLayouter {
	private final LayoutConfig config;

	/**
	 * Every spacing is read from config on each call.
	 */
	protected AbstractLayouter(LayoutConfig config) {
		this.config = config;
	}

	// node spacing 20, no grid
	protected AbstractLayouter() {
		this(new LayoutConfig(20, 0));
	}

	public double getNodeSpacing() {
		return config.getNodeSpacing();
	}

	public double getGridSpacing() {
		return config.getGridSpacing();
	}

	public void doLayout(LayoutGraph graph) {
		double spacing = getNodeSpacing();
		// ceil(sqrt(n)) per row gives about as many rows as columns: 5 nodes make rows of 3 and 2,
		// and 9 make three rows of 3.
		int perRow = (int) Math.ceil(Math.sqrt(graph.nodeCount()));
		NodeList row = new NodeList();
		double y = 0, width = 0, rowWidth = 0, rowHeight = 0;
		for (Cursor c = graph.nodes(); c.ok(); c.next()) {
			Node node = c.node();
			// Spacing goes only between nodes: widths 30 and 40 with spacing 20 make a row 90
			// wide.
			rowWidth += (row.isEmpty() ? 0 : spacing) + graph.getWidth(node);
			rowHeight = Math.max(rowHeight, graph.getHeight(node));
			row.add(node);
			if (row.size() == perRow) {
				placeRow(graph, row, y, rowHeight);
				y += rowHeight + spacing;
				width = Math.max(width, rowWidth);
				row = new NodeList();
				rowWidth = rowHeight = 0;
			}
		}
		// A last, shorter row; it is empty when the node count fills the rows exactly.
		if (!row.isEmpty()) {
			placeRow(graph, row, y, rowHeight);
			y += rowHeight + spacing;
			width = Math.max(width, rowWidth);
		}
		// rows start at x = 0 and y = 0; the last row added one spacing too many
		double dx = -width / 2, dy = -(y - spacing) / 2;
		// One offset for all nodes centres the whole. Two rows 30 high with spacing 20 leave y =
		// 100, height 80, dy = -40.
		for (Cursor c = graph.nodes(); c.ok(); c.next())
			graph.moveNode(c.node(), dx, dy);
		LayoutTool.resetPaths(graph);
	}

	// puts the nodes left to right from x = 0, each centred on the middle line of the row
	private void placeRow(LayoutGraph graph, NodeList row, double y, double rowHeight) {
		double x = 0;
		for (Cursor c = row.nodes(); c.ok(); c.next()) {
			Node node = c.node();
			graph.setLocation(node, x, y + (rowHeight - graph.getHeight(node)) / 2);
			x += graph.getWidth(node) + getNodeSpacing();
		}
	}

	// moves the nodes and the bends of the edges by the offset from the box's origin to the point
	protected void placeSubgraph(LayoutGraph graph, NodeList nodes, EdgeList edges, Point point, PlacementBox box) {
		double dx = point.x - box.getOriginX();
		double dy = point.y - box.getOriginY();
		for (Cursor c = nodes.nodes(); c.ok(); c.next())
			graph.moveNode(c.node(), dx, dy);
		// End points are relative to node centres and so move with the nodes; only the bends need
		// shifting.
		for (EdgeCursor c = edges.edges(); c.ok(); c.next()) {
			Bends bends = graph.getBends(c.edge());
			// The points are read out first because clearPoints empties the list they come from.
			Point[] points = new Point[bends.pointCount()];
			for (int i = 0; i < points.length; i++)
				points[i] = bends.getPoint(i);
			bends.clearPoints();
			for (int i = 0; i < points.length; i++)
				bends.addPoint(points[i].x + dx, points[i].y + dy);
		}
	}
}
