package app.layout.constraint;

/**
 * What a step of a routed path cost and the piece of border it was routed through (n()).
 */
class rd {
	final double cost;
	private final fb interval;

	rd(double cost, fb interval) {
		this.cost = cost;
		this.interval = interval;
	}

	fb n() {
		return interval;
	}
}
