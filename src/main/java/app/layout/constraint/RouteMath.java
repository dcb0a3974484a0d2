package app.layout.constraint;

import java.util.List;

import y.layout.Direction;

/**
 * The search side of a routing run: the obstacles and their partition, the path search, the edge
 * info each pass is set up with (grid or settings, as the parts name it), what the run knows of
 * its edges (state), its setup, its group hierarchy and the specification it is set up by; the
 * labeling the cluster placement keeps over the run, as its cluster graph is built once; and the
 * geometry of cells.
 */
class RouteMath extends nc {
	final EdgeInfo grid, settings;
	final EdgeIndex anchors;
	private final PathSearch search;
	final Labeling labeling = new Labeling();
	NodeInfoMap state;
	RouterConfig setup;
	app.balloon.BalloonModel model;
	LayoutSpec spec;

	RouteMath(EdgeIndex anchors, EdgeInfo settings, List penalties) {
		this.anchors = anchors;
		// grid and settings are one object.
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
		// Cells touching on a vertical line share the overlap of their y ranges at that x.
		// Example: a x 0..10, y 0..20; b x 10..30, y 5..40: y 5..20 at x 10.
		if (a.getMaxX() == b.getMinX() || b.getMaxX() == a.getMinX())
			return new fb(Math.max(a.getMinY(), b.getMinY()), Math.min(a.getMaxY(), b.getMaxY()),
					a.getMaxX() == b.getMinX() ? a.getMaxX() : a.getMinX(), true);
		// Otherwise they are taken to touch on a horizontal line; this is not checked, and cells
		// that do not touch get a's minimum y as position.
		return new fb(Math.max(a.getMinX(), b.getMinX()), Math.min(a.getMaxX(), b.getMaxX()),
				a.getMaxY() == b.getMinY() ? a.getMaxY() : a.getMinY(), false);
	}

	static Interval b(EdgeSegment from, Cell to) {
		return commonInterval(from.getCell(), to);
	}

	// the direction of the step from the segment's cell into the neighbouring cell; y grows
	// downwards
	static Direction directionTo(EdgeSegment from, Cell to) {
		return c(from.getCell(), to);
	}

	static Direction c(Cell c, Cell to) {
		// x decides first, so a diagonal neighbour counts as left or right; only cells overlapping
		// in x come out up or down.
		if (to.getMinX() >= c.getMaxX())
			return Direction.RIGHT;
		if (to.getMaxX() <= c.getMinX())
			return Direction.LEFT;
		return to.getMinY() >= c.getMaxY() ? Direction.DOWN : Direction.UP;
	}
}
