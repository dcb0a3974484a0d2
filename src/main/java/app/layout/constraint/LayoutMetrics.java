package app.layout.constraint;

/**
 * The penalties of the path search: what a bend costs, in units of path length.
 */
class LayoutMetrics {
	private final double bendCost;

	LayoutMetrics(double bendCost) {
		this.bendCost = bendCost;
	}

	double getBendCost() {
		return bendCost;
	}
}
