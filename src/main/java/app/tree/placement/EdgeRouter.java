package app.tree.placement;

import java.util.TreeMap;

import y.base.Edge;
import y.geom.Point;
import y.geom.Point2D2;
import y.layout.Bends;
import y.layout.LayoutGraph;

/**
 * The edge routes of the placers that work in a turned frame.
 */
class EdgeRouter {
	private EdgeRouter() {
	}

	/**
	 * The route of an edge from its port at the parent to a child's origin. The route is made of
	 * steps by index: a step left or right turns at the height of the child, so the edge runs
	 * down from the port and then across; a straight step adds no bend.
	 */
	static class EdgeLayer {
		private final LayoutGraph graph;
		private final Edge edge;
		private final TreeLayoutData child;
		private Point2D2 start;
		/**
		 * The TreeMap is keyed by index, so apply sees the steps in index order, not call order. A
		 * repeated index keeps its last value.
		 */
		private final TreeMap steps = new TreeMap();

		EdgeLayer(LayoutGraph graph, Edge edge, Point2D2 port, TreeLayoutData child) {
			this.graph = graph;
			this.edge = edge;
			this.start = port;
			this.child = child;
		}

		void routeRight(int index) {
			// A turn left and a turn right are recorded alike, and both bend towards the child's
			// origin.
			steps.put(Integer.valueOf(index), Boolean.TRUE);
		}

		void routeLeft(int index) {
			steps.put(Integer.valueOf(index), Boolean.TRUE);
		}

		void routeStraight(int index) {
			steps.put(Integer.valueOf(index), Boolean.FALSE);
		}

		void setAnchor(Anchor anchor) {
			this.start = anchor.point;
		}

		// the route starts at the anchor, runs across at its height and then down to the child's
		// origin; both corners are bends, so a route joined on beyond the child keeps its turns
		void applyAnchored() {
			Bends path = graph.getEdgeLayout(edge);
			path.clearPoints();
			// The bends are converted with toGraph, while the shape's segments take the
			// unconverted frame coordinates.
			double[] anchor = child.toGraph(start.x, start.y), corner = child.toGraph(child.getOriginX(), start.y);
			path.addPoint(anchor[0], anchor[1]);
			path.addPoint(corner[0], corner[1]);
			child.addSegment(start.x, start.y, child.getOriginX(), start.y);
			child.addSegment(child.getOriginX(), start.y, child.getOriginX(), child.getOriginY());
		}

		// the edge gets its bends, and the child's shape takes in the route
		void apply() {
			Bends path = graph.getEdgeLayout(edge);
			// Old bends are cleared, so applying again replaces the route instead of adding to it.
			path.clearPoints();
			double x = start.x, y = start.y;
			boolean turned = false;
			for (java.util.Iterator it = steps.values().iterator(); it.hasNext();)
				if (((Boolean) it.next()).booleanValue() && !turned) {
					turned = true;
					double[] bend = child.toGraph(start.x, child.getOriginY());
					path.addPoint(bend[0], bend[1]);
					child.addSegment(x, y, start.x, child.getOriginY());
					y = child.getOriginY();
				}
			child.addSegment(x, y, child.getOriginX(), child.getOriginY());
		}
	}

	/**
	 * The end of a node's in-edge on a side of the node: the first call puts it there, and with
	 * reserve, each call keeps free a stub of the spacing's length in its direction.
	 */
	static class PortLayer {
		private final TreeLayoutData data;
		private final double spacing;
		private boolean placed;
		private double x, y;

		PortLayer(TreeLayoutData data, double spacing) {
			this.data = data;
			this.spacing = spacing;
		}

		void addUp(int index, boolean reserve) {
			add(0, -1, reserve);
		}

		void addRight(int index, boolean reserve) {
			add(1, 0, reserve);
		}

		void addDown(int index, boolean reserve) {
			add(0, 1, reserve);
		}

		void addLeft(int index, boolean reserve) {
			add(-1, 0, reserve);
		}

		private void add(int dx, int dy, boolean reserve) {
			NodeSequencer.NodeShape.Bounds b = data.getNodeBounds();
			// Only the first call places the port and sets the origin. Later calls only add stubs
			// from where the last one ended, so the stubs chain.
			if (!placed) {
				placed = true;
				// (dx, dy) picks the middle of a side. For example, bounds at (10, 20) sized 40 by
				// 30 give (50, 35) for addRight and (30, 20) for addUp.
				x = b.getX() + b.getWidth() * (1 + dx) / 2;
				y = b.getY() + b.getHeight() * (1 + dy) / 2;
				data.setOrigin(x, y);
				Edge in = data.getNode().firstInEdge();
				double[] g = data.toGraph(x, y);
				LayoutGraph graph = (LayoutGraph) data.getNode().getGraph();
				// The in-edge's end is set relative to the node's centre, in graph coordinates.
				graph.setTargetPointRel(in, new Point(g[0] - graph.getCenterX(data.getNode()), g[1] - graph.getCenterY(data.getNode())));
			}
			if (reserve) {
				// With spacing 20, two reserving addDown calls add the stubs y to y+20 and y+20 to
				// y+40.
				data.addSegment(x, y, x + dx * spacing, y + dy * spacing);
				x += dx * spacing;
				y += dy * spacing;
			}
		}
	}

	/**
	 * A point where several routes start.
	 */
	static class Anchor {
		private final Point2D2 point;

		Anchor(Point2D2 point) {
			this.point = point;
		}
	}
}
