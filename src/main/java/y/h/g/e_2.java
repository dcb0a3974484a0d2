package y.h.g;

/**
 * Holds three non-negative minimum segment lengths, each starting at 15; setters reject negatives
 * and leave the old value on failure.
 */
public class e_2 {
	// minimum length of the first segment
	private double d;
	// minimum length of the last segment
	private double b;
	// minimum length of any segment
	private double c;

	public e_2() {
		this.d = 15;
		this.b = 15;
		this.c = 15;
	}

	public void b(double firstSegmentLength) {
		if (firstSegmentLength < 0)
			throw new IllegalArgumentException("Minimum first segment length must be non-negative: " + firstSegmentLength);
		this.d = firstSegmentLength;
	}

	public double b() {
		return d;
	}

	public void d(double lastSegmentLength) {
		if (lastSegmentLength < 0)
			throw new IllegalArgumentException("Minimum last segment length must be non-negative: " + lastSegmentLength);
		this.b = lastSegmentLength;
	}

	public double e() {
		return b;
	}

	public void c(double segmentLength) {
		if (segmentLength < 0)
			throw new IllegalArgumentException("Minimum segment length must be non-negative: " + segmentLength);
		this.c = segmentLength;
	}

	public double d() {
		return c;
	}

	// returns a copy with the same three minimum lengths
	public e_2 c() {
		e_2 result = new e_2();
		result.b(b());
		result.d(e());
		result.c(d());
		return result;
	}
}
