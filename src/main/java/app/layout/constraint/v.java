package app.layout.constraint;

import y.layout.Direction;

/**
 * A segment of the search under the obfuscated names: b() its cell, i() the interval it crosses
 * into it, k() the direction it moves in, j() the segment before it, h() what the step is, and
 * d() whether the path has left its first straight run (set with c). The search makes its
 * segments as v.
 */
class v extends EdgeSegment {
	// what the step into this segment is, set by the search
	rd step;
	private boolean turned;

	v(Cell cell) {
		super(cell);
	}

	// the segment as a v, itself where it is one, and the segments before it likewise
	static v of(EdgeSegment segment) {
		if (segment == null || segment instanceof v)
			return (v) segment;
		v s = new v(segment.getCell());
		s.setPrevious(of(segment.getPrevious()));
		s.setInterval(fb.of(segment.getInterval()));
		s.setDirection(segment.getDirection());
		return s;
	}

	w b() {
		return getCell();
	}

	fb i() {
		return (fb) getInterval();
	}

	Direction k() {
		return getDirection();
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
