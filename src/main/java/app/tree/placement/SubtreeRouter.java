package app.tree.placement;

import y.base.Edge;
import y.base.Node;
import y.geom.Point2D2;

/**
 * Places the children in a row (horizontal) or a column (vertical) below the parent's own shape
 * (the node, or the group of parents it stands for), in the placer's frame, and routes the edges
 * over a bus: the bus runs start below that shape, and the children begin end beyond the bus. The
 * row is centred under the shape; the column hangs right of the bus, which runs down from the
 * parent's port.
 */
class SubtreeRouter extends LoopGuard {
	private final LoopGuard.Orientation orientation;
	private double start = 10, end = 10;

	SubtreeRouter(Side side, LoopGuard.Orientation orientation) {
		super(side);
		this.orientation = orientation;
	}

	void setStart(double start) {
		this.start = start;
	}

	void setEnd(double end) {
		this.end = end;
	}

	protected byte getEdgeType(Node node) {
		return orientation == LoopGuard.Orientation.HORIZONTAL ? (byte) 0 : 1;
	}

	protected TreeLayoutData placeSubtree(Node root, byte edgeType) {
		TreeLayoutData data = createLayoutData(root);
		// The bus lies start below the origin, so with start 10 and an origin y of 0 it runs at y
		// 10.
		double busY = data.getOriginY() + start;
		y.geom.Interval placed = null;
		TreeLayoutData[] children = new TreeLayoutData[root.outDegree()];
		int i = 0;
		for (Edge e = root.firstOutEdge(); e != null; e = e.nextOutEdge(), i++) {
			TreeLayoutData child = children[i] = createLayoutDataFor(e.target());
			if (orientation == LoopGuard.Orientation.HORIZONTAL) {
				// Each child's top is kept end below the bus across the child's whole width.
				child.keepDistance(new y.geom.Interval(-Double.MAX_VALUE, Double.MAX_VALUE, busY), end);
				// The first child's left border goes to x 0, and each later child goes spacing
				// right of the right borders placed so far.
				if (placed == null)
					child.placeBeyond(new y.geom.Interval(-Double.MAX_VALUE, Double.MAX_VALUE, 0), 0);
				else
					child.placeBeyond(placed, spacing);
				if (placed == null)
					placed = new y.geom.Interval();
				placed.add(child.getBorderLine(1));
			} else {
				// In a column, each child's left border lies end right of the port; the first
				// child's top lies start below the origin, and each later one spacing below the
				// children placed before it.
				Point2D2 port = portPoint(e);
				child.placeBeyond(new y.geom.Interval(-Double.MAX_VALUE, Double.MAX_VALUE, port.x), end);
				if (placed == null)
					child.keepDistance(new y.geom.Interval(-Double.MAX_VALUE, Double.MAX_VALUE, data.getOriginY()), start);
				else
					child.keepDistance(placed, spacing);
				if (placed == null)
					placed = new y.geom.Interval();
				placed.add(child.getBorderLine(2));
			}
		}
		// The row is centred on the mean of the first and last child's origins. For example, an
		// origin x of 0 with the first child at 20 and the last at 100 gives dx -60.
		if (orientation == LoopGuard.Orientation.HORIZONTAL && children.length > 0) {
			double dx = data.getOriginX() - (children[0].getOriginX() + children[children.length - 1].getOriginX()) / 2;
			for (i = 0; i < children.length; i++)
				children[i].moveX(dx);
		}
		i = 0;
		for (Edge e = root.firstOutEdge(); e != null; e = e.nextOutEdge(), i++) {
			Point2D2 port = portPoint(e);
			TreeLayoutData child = children[i];
			y.layout.Bends path = graph.getEdgeLayout(e);
			// The old bends are dropped, and the route is rebuilt in the placer's frame and turned
			// into the graph's frame.
			path.clearPoints();
			if (orientation == LoopGuard.Orientation.HORIZONTAL) {
				// The route runs down from the port to the bus, along the bus, then down to the
				// child. With a child straight below the port both bends coincide and only one is
				// kept.
				addBend(path, child, port.x, busY);
				addBend(path, child, child.getOriginX(), busY);
				// The edge segments join the shape, so placers higher up keep clear of the edges
				// as well.
				data.addSegment(port.x, port.y, port.x, busY);
				data.addSegment(port.x, busY, child.getOriginX(), busY);
				data.addSegment(child.getOriginX(), busY, child.getOriginX(), child.getOriginY());
			} else {
				// A column edge turns once: down to the level of the child's origin, then across.
				addBend(path, child, port.x, child.getOriginY());
				data.addSegment(port.x, port.y, port.x, child.getOriginY());
				data.addSegment(port.x, child.getOriginY(), child.getOriginX(), child.getOriginY());
			}
			data.add(child);
		}
		return data;
	}

	// a bend where the route turns; none where the last one lies
	private static void addBend(y.layout.Bends path, TreeLayoutData frame, double x, double y) {
		double[] p = frame.toGraph(x, y);
		int n = path.pointCount();
		if (n == 0 || path.getPoint(n - 1).x != p[0] || path.getPoint(n - 1).y != p[1])
			path.addPoint(p[0], p[1]);
	}
}
