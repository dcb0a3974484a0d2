package app.layout.constraint;

/**
 * An extent under the obfuscated names, from b() to e(), d() long.
 */
class ub extends Extent {
	ub(double min, double max) {
		super(min, max);
	}

	double b() {
		return getLower();
	}

	double e() {
		return getUpper();
	}

	double d() {
		return getLength();
	}

	// whether the value lies in the extent, its ends included
	boolean c(double value) {
		return value >= b() && value <= e();
	}

	// whether the other extent lies in this one
	boolean b(ub other) {
		return other.b() >= b() && other.e() <= e();
	}

	// whether the two extents meet, allowing the tolerance between them
	boolean b(ub other, double tolerance) {
		// Example: 0..10 and 12..20 meet with tolerance 2 but not with 1.
		return other.b() <= e() + tolerance && b() <= other.e() + tolerance;
	}

	// how far the value lies from the extent, 0 inside it
	double b(double value) {
		// Example: for 0..10, the value 13 gives 3 and -2 gives 2.
		return Math.max(0, Math.max(b() - value, value - e()));
	}
}
