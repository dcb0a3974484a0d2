package app.layout.constraint;

/**
 * A grid: its origin and the spacing of its lines.
 */
class ad implements RoutingParams {
	private final double x, y, spacing;

	ad(double x, double y, double spacing) {
		this.x = x;
		this.y = y;
		this.spacing = spacing;
	}

	public double getGridSpacing() {
		return spacing;
	}

	public double getOrigin(boolean horizontal) {
		return horizontal ? x : y;
	}
}
