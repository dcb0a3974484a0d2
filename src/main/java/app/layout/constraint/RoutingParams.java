package app.layout.constraint;

/**
 * The grid of a routing run: points and runs lie on its lines, getGridSpacing apart.
 */
interface RoutingParams {
	double getGridSpacing();
}
