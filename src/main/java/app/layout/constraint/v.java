package app.layout.constraint;

/**
 * A segment of the search under the obfuscated names: i() the interval it crosses into its cell,
 * j() the segment before it, h() what the step is, and d() whether the path has left its first
 * straight run (set with c). The search makes its segments as v; a copy of a segment takes its
 * cell, interval, direction, cost and the segments before it, as v.
 */
class v extends EdgeSegment {
	// what the step into this segment is, set by the search
	rd step;
	private boolean turned;

	v(Cell cell) {
		super(cell);
	}

	v(EdgeSegment segment) {
		super(segment.getCell());
		// Converting the previous segment converts its chain back to the first v, so the cast in
		// j() holds for a copy.
		setPrevious(of(segment.getPrevious()));
		setInterval(fb.of(segment.getInterval()));
		setDirection(segment.getDirection());
		// The step and the turned flag are not copied: a copy's h() is null and d() false.
		cost = segment.cost;
	}

	// the segment as a v, itself where it is one
	static v of(EdgeSegment segment) {
		// A v comes back as the same object, so changes through it show in the original; null
		// stays null.
		return segment == null || segment instanceof v ? (v) segment : new v(segment);
	}

	fb i() {
		return fb.of(getInterval());
	}

	v j() {
		return (v) getPrevious();
	}

	rd h() {
		return step;
	}

	boolean d() {
		return turned;
	}

	void c(boolean turned) {
		this.turned = turned;
	}
}
