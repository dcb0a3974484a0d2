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
		// A plain range has a NaN position; overlaps compares with Double.compare, so two plain
		// ranges of the same orientation still count as on one line, which == would not allow.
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
		// For example, [0, 2] and [5, 7] give max(3, -7) = 3, while [0, 4] and [3, 7] give max(-1,
		// -7), so 0.
		return Math.max(0, Math.max(other.getMin() - getMax(), getMin() - other.getMax()));
	}

	double getWidth() {
		return getMax() - getMin();
	}

	Extent getRange() {
		return new Extent(getMin(), getMax());
	}

	// whether a straight run can cross both: the two lie the same way and their ranges meet
	boolean isAligned(Interval other) {
		// Position is not compared, so parallel borders on different lines can still align; a null
		// other gives false, whereas overlaps does not accept null.
		return other != null && isVertical() == other.isVertical() && distance(other) == 0;
	}

	// whether the two lie on one line and share points
	boolean overlaps(Interval other) {
		return vertical == other.vertical && Double.compare(position, other.position) == 0
				&& getMin() <= other.getMax() && other.getMin() <= getMax();
	}

	// the range of both, on the line of the second
	static Interval merge(Interval a, Interval b) {
		// The result always takes b's position and orientation, whatever a's are.
		return new fb(Math.min(a.getMin(), b.getMin()), Math.max(a.getMax(), b.getMax()), b.getPosition(), b.isVertical());
	}
}
