package app.layout.constraint;

/**
 * What a routing run knows of its edges as the obfuscated parts see it; EdgeRouteState
 * implements it: h() whether the edges are grouped, f(edge) the group of the edge at its source,
 * b(edge, settings) the settings the parts are to see for the edge.
 */
abstract class ab {
	abstract boolean h();

	/**
	 * Only the group at the source end is given here.
	 */
	abstract p f(y.b.i edge);

	abstract void b(y.b.i edge, mc settings);
}
