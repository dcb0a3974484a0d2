package app.layout.constraint;

/**
 * An interval under the obfuscated names: l() its range, d() the position of its line, g()
 * whether that line is vertical, h() its width, f(other) whether it is the same piece of the same
 * line. The search makes its intervals as fb.
 */
class fb extends Interval {
	fb(double min, double max, double position, boolean vertical) {
		super(min, max, position, vertical);
	}

	// the interval as an fb, itself where it is one
	static fb of(Interval interval) {
		// Null stays null, and an fb is returned as is, not copied.
		return interval == null || interval instanceof fb ? (fb) interval
				: new fb(interval.getMin(), interval.getMax(), interval.getPosition(), interval.isVertical());
	}

	ub l() {
		return new ub(getMin(), getMax());
	}

	double d() {
		return getPosition();
	}

	boolean g() {
		return isVertical();
	}

	double h() {
		return getWidth();
	}

	boolean f(Interval other) {
		// Positions compare with Double.compare, so NaN equals NaN and 0.0 differs from -0.0; the
		// ends compare with ==.
		return other != null && g() == other.isVertical() && Double.compare(d(), other.getPosition()) == 0
				&& getMin() == other.getMin() && getMax() == other.getMax();
	}

	boolean d(fb other) {
		return isAligned(other);
	}

	// whether the piece of line the interval is meets the box, its border included
	static boolean b(y.j.l box, fb interval) {
		// A vertical interval lies at x = position from min to max in y. Example: vertical at 5,
		// 0..10 meets box x 5..8, y 10..12 at a corner.
		double x0 = interval.g() ? interval.d() : interval.getMin(), x1 = interval.g() ? interval.d() : interval.getMax();
		double y0 = interval.g() ? interval.getMin() : interval.d(), y1 = interval.g() ? interval.getMax() : interval.d();
		return x0 <= box.x + box.width && box.x <= x1 && y0 <= box.y + box.height && box.y <= y1;
	}

	// the part of the second's range the first's range covers, on the second's line; null where
	// they do not meet
	static fb c(fb a, fb b) {
		double min = Math.max(a.getMin(), b.getMin()), max = Math.min(a.getMax(), b.getMax());
		// Touching ranges give a piece of zero length: 0..5 and 5..9 give 5..5.
		return min <= max ? new fb(min, max, b.d(), b.g()) : null;
	}
}
