package app.layout.constraint;

import java.util.List;

import y.layout.Direction;

/**
 * The search side of a routing run: the obstacles and their partition, the path search, and the
 * edge info each pass is set up with (grid or settings, as the parts name it); and the geometry of
 * cells.
 */
class RouteMath extends nc {
	final EdgeInfo grid, settings;
	final EdgeIndex anchors;
	private final PathSearch search;

	RouteMath(EdgeIndex anchors, EdgeInfo settings, List penalties) {
		this.anchors = anchors;
		this.grid = this.settings = settings;
		this.search = new PathSearch(penalties);
	}

	PathSearch getRouter() {
		return search;
	}

	PathSearch getPathSearch() {
		return getRouter();
	}

	Partition getPartition() {
		return anchors.getPartition();
	}

	// the piece of border two neighbouring cells share
	static Interval commonInterval(Cell a, Cell b) {
		if (a.getMaxX() == b.getMinX() || b.getMaxX() == a.getMinX())
			return new fb(Math.max(a.getMinY(), b.getMinY()), Math.min(a.getMaxY(), b.getMaxY()),
					a.getMaxX() == b.getMinX() ? a.getMaxX() : a.getMinX(), true);
		return new fb(Math.max(a.getMinX(), b.getMinX()), Math.min(a.getMaxX(), b.getMaxX()),
				a.getMaxY() == b.getMinY() ? a.getMaxY() : a.getMinY(), false);
	}

	// the direction of the step from the segment's cell into the neighbouring cell; y grows
	// downwards
	static Direction directionTo(EdgeSegment from, Cell to) {
		Cell c = from.getCell();
		if (to.getMinX() >= c.getMaxX())
			return Direction.RIGHT;
		if (to.getMaxX() <= c.getMinX())
			return Direction.LEFT;
		return to.getMinY() >= c.getMaxY() ? Direction.DOWN : Direction.UP;
	}
}
