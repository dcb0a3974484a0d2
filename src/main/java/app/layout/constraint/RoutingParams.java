package app.layout.constraint;

/**
 * The grid of a routing run: points and runs lie on its lines, getGridSpacing apart from the
 * origin's line along x (horizontal) or along y.
 */
interface RoutingParams {
	double getGridSpacing();

	/**
	 * horizontal selects the x origin, otherwise the y origin.
	 */
	double getOrigin(boolean horizontal);
}
