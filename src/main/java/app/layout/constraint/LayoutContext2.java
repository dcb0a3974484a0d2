package app.layout.constraint;

import y.base.Edge;
import y.base.Node;
import y.geom.LineSegment;

/**
 * A routing run as the hub placement and the extensions read it: its search side, the obstacles
 * new anchors join, and the options that concern the placement: the specification the run is set
 * up by (a CostModel prices the hubs), the root of its group hierarchy, the settings of its edges.
 */
class LayoutContext2 {
	private final RouteMath math;

	LayoutContext2(RouteMath math) {
		this.math = math;
	}

	RouteMath getRouteMath() {
		return math;
	}

	EdgeIndex getAnchorProvider() {
		return math.anchors;
	}

	// the grid points are snapped to; none here, a RouterConfig gives the router's
	RoutingParams getGrid() {
		return null;
	}

	// whether edge labels are obstacles; not here, a RouterConfig gives the router's setting
	boolean isLabelAvoidanceEnabled() {
		return false;
	}

	// whether space is kept for labels placed along the routes; not here, a RouterConfig gives the
	// router's setting
	boolean isLabelSpacingEnabled() {
		return false;
	}

	// whether a piece of an edge path takes up space: it has a length
	static boolean isRelevantSegment(LineSegment segment) {
		// Points are compared with equals, so a piece whose start equals its end takes up no
		// space.
		return !segment.getStart().equals(segment.getEnd());
	}

	LayoutContext2 options() {
		return this;
	}

	LayoutSpec spec() {
		return math.spec;
	}

	Node root() {
		return math.model.getRoot();
	}

	// the defaults of the edges' settings, and the info of an edge
	EdgeInfo settings() {
		return math.grid;
	}

	EdgeInfo infoFor(Edge edge) {
		return math.state.getEdgeInfo(edge);
	}

	// under the obfuscated names: the settings of an edge as the extensions see them, whether the
	// run leaves the edge out, the grid and the obstacles
	mc s(y.b.i edge) {
		// The edge must be an Edge, or the cast throws.
		return math.state.settingsOf((Edge) edge);
	}

	boolean d(y.b.i edge, y.h.bd graph) {
		// The graph argument is not read.
		return math.state.isSkipped((Edge) edge);
	}

	ad icb() {
		// With getGrid giving null here, this is null unless a subclass gives a grid.
		return (ad) getGrid();
	}

	EdgeIndex sbb() {
		return getAnchorProvider();
	}
}
