package app.layout.constraint;

import y.geom.Offset;

/**
 * A stretch along an axis, from its start to its end; lower and upper are the smaller and the
 * larger of the two.
 */
class Extent {
	private final double start, end;

	/**
	 * The start and end may come in either order; the lower and upper sort them, so the length is
	 * never negative.
	 */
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

	double getLength() {
		return getUpper() - getLower();
	}

	double getCenter() {
		return (getLower() + getUpper()) / 2;
	}

	// the stretch from the lower to the upper of the extent and the value
	static Extent extend(Extent extent, double value) {
		// For example, [2, 5] extended by 8 gives [2, 8]; the result always runs from lower to
		// upper, so the order of start and end is lost.
		return new Extent(Math.min(extent.getLower(), value), Math.max(extent.getUpper(), value));
	}

	// the stretch from the lower to the upper of both
	static Extent union(Extent a, Extent b) {
		return new Extent(Math.min(a.getLower(), b.getLower()), Math.max(a.getUpper(), b.getUpper()));
	}

	// the rectangle the two extents span, x along the first and y along the second
	static Offset toRectangle(Extent x, Extent y) {
		return new Offset(x.getLower(), y.getLower(), x.getLength(), y.getLength());
	}
}
