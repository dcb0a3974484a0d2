package app.layout.constraint;

/**
 * Moves a coordinate onto a line of the grid: the one at or below it, or the one at or above it;
 * horizontal tells that the coordinate is an x.
 */
class CoordinateSnapper {
	private CoordinateSnapper() {
	}

	static double snapDown(double value, boolean horizontal, RoutingParams grid) {
		double origin = grid.getOrigin(horizontal), spacing = grid.getGridSpacing();
		// With origin 5 and spacing 10, 23 snaps down to 15 and up to 25; a value already on a
		// line stays where it is.
		return origin + Math.floor((value - origin) / spacing) * spacing;
	}

	static double snapUp(double value, boolean horizontal, RoutingParams grid) {
		double origin = grid.getOrigin(horizontal), spacing = grid.getGridSpacing();
		return origin + Math.ceil((value - origin) / spacing) * spacing;
	}
}
