package app.layout.constraint;

/**
 * A grid for routes: lines through the origin (c, d) every b units in both directions.
 */
public class ad implements RoutingParams {
	public final double c, d, b;

	public ad(double originX, double originY, double spacing) {
		c = originX;
		d = originY;
		b = spacing;
	}

	public double getGridSpacing() {
		return b;
	}

	public double getOrigin(boolean horizontal) {
		return horizontal ? c : d;
	}
}
