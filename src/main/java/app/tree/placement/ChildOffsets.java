package app.tree.placement;

import y.geom.Point2D;
import y.layout.LayoutGraph;

/**
 * Where a node lies from the shape of a subtree placed around another node, as the bounding box
 * router reckons it.
 */
class ChildOffsets {
	private ChildOffsets() {
	}

	/**
	 * Each argument is cast to the type the router takes, and another type throws
	 * ClassCastException. The router's point is copied with x and y unchanged.
	 */
	static y.j.n computeOffset(y.b.y_2 node, y.b.y_2 child, y.h.bd graph, NodeSequencer.NodeShape childShape, y.b.k shapes,
			SubtreeGroupPlacer groups) {
		Point2D p = BoundingBoxRouter.computeNodeOffset((y.base.Node) node, (y.base.Node) child, (LayoutGraph) graph,
				(NodeSequencer.Extent) childShape, (y.base.DataMap) shapes, groups);
		return new y.j.n(p.x, p.y);
	}
}
