package app.layout.constraint;

/**
 * A range [min, max] of coordinates. As a piece of the border between two cells it also has the
 * position of the border line and whether that line is vertical, its range then being one of y
 * values.
 */
class Interval extends Extent {
	private final double position;
	private final boolean vertical;

	Interval(double min, double max) {
		this(min, max, Double.NaN, false);
	}

	Interval(double min, double max, double position, boolean vertical) {
		super(min, max);
		this.position = position;
		this.vertical = vertical;
	}

	double getMin() {
		return getLower();
	}

	double getMax() {
		return getUpper();
	}

	double getCenter() {
		return (getMin() + getMax()) / 2;
	}

	double getPosition() {
		return position;
	}

	boolean isVertical() {
		return vertical;
	}

	// the value moved into the range
	double clamp(double value) {
		return Math.max(getMin(), Math.min(getMax(), value));
	}

	// the gap between the two ranges, 0 where they touch or overlap
	double distance(Interval other) {
		return Math.max(0, Math.max(other.getMin() - getMax(), getMin() - other.getMax()));
	}

	// whether the two lie on one line and share points
	boolean overlaps(Interval other) {
		return vertical == other.vertical && Double.compare(position, other.position) == 0
				&& getMin() <= other.getMax() && other.getMin() <= getMax();
	}

	// whether the two are the same piece of the same line
	boolean f(Interval other) {
		return other != null && vertical == other.vertical && Double.compare(position, other.position) == 0
				&& getMin() == other.getMin() && getMax() == other.getMax();
	}
}
