package app.tree.placement;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.geom.Point;
import y.layout.Bends;
import y.layout.EdgeType;
import y.layout.EdgeTypes;
import y.layout.LayoutGraph;
import y.layout.LayoutStage;

/**
 * Routes the marked edges whose type is fixed below the layout, each in a slot of its own: down
 * from the bottom of its source, along its slot, and up to the bottom of its target.
 */
class EdgeSlotStage implements LayoutStage {
	// a data map under this key gives the EdgeTypes for every key
	static final Object EDGE_TYPES_DPKEY = "app.tree.placement.EdgeSlotStage.EDGE_TYPES";
	private static final double SLOT_DISTANCE = 20;

	private DataMap markerFilter;

	void setMarkerFilter(DataMap markerFilter) {
		this.markerFilter = markerFilter;
	}

	public boolean canApply(LayoutGraph graph) {
		return true;
	}

	public void doLayout(LayoutGraph graph) {
		DataMap typesMap = graph.getDataProvider(EDGE_TYPES_DPKEY);
		EdgeTypes types = typesMap == null ? new EdgeTypes() : (EdgeTypes) typesMap.get(graph);
		DataMap typeOf = graph.getDataProvider(EdgeTypes.EDGE_TYPE_DPKEY);
		// This is the lowest node bottom; every slot lies below it.
		double bottom = Double.NEGATIVE_INFINITY;
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
			bottom = Math.max(bottom, graph.getY(nc.node()) + graph.getHeight(nc.node()));
		int slot = 0;
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			Object type = typeOf == null ? null : typeOf.get(e);
			// An edge with no type of its own takes the default type, and without a map under the
			// key, that of a new EdgeTypes.
			boolean fixed = (type != null ? (EdgeType) type : types.getDefaultType()).isFixed();
			// Only fixed edges that the filter marks true are routed. Without a filter, none are.
			if (!fixed || markerFilter == null || !markerFilter.getBool(e))
				continue;
			// Pre-increment puts the first slot at bottom + 20 and the second at bottom + 40, so
			// no two routes share a height.
			double y = bottom + ++slot * SLOT_DISTANCE;
			Node s = e.source(), t = e.target();
			// Both ends go to the bottom centre of their nodes, (0, +height/2).
			graph.setSourcePointRel(e, new Point(0, graph.getHeight(s) / 2));
			graph.setTargetPointRel(e, new Point(0, graph.getHeight(t) / 2));
			Bends path = graph.getEdgeLayout(e);
			path.clearPoints();
			path.addPoint(graph.getCenterX(s), y);
			path.addPoint(graph.getCenterX(t), y);
		}
	}
}
