package app.layout.constraint;

import y.geom.LineSegment;

/**
 * A routing run as the hub placement reads it: its search side, the obstacles new anchors join,
 * and the options that concern the placement.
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
		return !segment.getStart().equals(segment.getEnd());
	}
}
