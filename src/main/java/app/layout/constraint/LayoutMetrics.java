package app.layout.constraint;

/**
 * The penalties of the path search, in units of path length: what a bend costs, what a unit of
 * length costs, what reaching an end node too near its corner costs, what a first or last segment
 * shorter than its least length costs, and what crossing a label costs.
 */
class LayoutMetrics extends m {
	private final double bendCost;
	double lengthCost = 1, cornerPenalty = 100, segmentPenalty = 100, labelCrossingCost = 50;

	LayoutMetrics(double bendCost) {
		this.bendCost = bendCost;
	}

	double getBendCost() {
		return bendCost;
	}

	double getCornerPenalty() {
		return cornerPenalty;
	}

	double m() {
		return getBendCost();
	}

	double n() {
		return lengthCost;
	}

	double p() {
		return segmentPenalty;
	}

	double l() {
		return labelCrossingCost;
	}

	m c() {
		LayoutMetrics copy = new LayoutMetrics(bendCost);
		copy.lengthCost = lengthCost;
		copy.cornerPenalty = cornerPenalty;
		copy.segmentPenalty = segmentPenalty;
		copy.labelCrossingCost = labelCrossingCost;
		return copy;
	}
}
