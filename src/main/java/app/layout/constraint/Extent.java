package app.layout.constraint;

/**
 * A stretch along an axis, from its start to its end; lower and upper are the smaller and the
 * larger of the two.
 */
class Extent {
	private final double start, end;

	Extent(double start, double end) {
		this.start = start;
		this.end = end;
	}

	double getStart() {
		return start;
	}

	double getEnd() {
		return end;
	}

	double getLower() {
		return Math.min(start, end);
	}

	double getUpper() {
		return Math.max(start, end);
	}
}
