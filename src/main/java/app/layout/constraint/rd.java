package app.layout.constraint;

import y.layout.Direction;

/**
 * A step of the search under the obfuscated names: s() its kind (0 straight on, 1 a turn back, 2
 * a sideways step going on the same way, 3 a turn), m() the direction it moves in (y.h.nc c
 * up, d left, e down, f right), p() what crossing obstacles costs it, n() the piece of border it
 * crosses, as when it was made (null for a start).
 */
class rd extends PathCost {
	private final int kind;
	private final Direction direction;
	private final double crossing;
	private final fb interval;

	/**
	 * All fields are final, so a step never changes after it is made.
	 */
	rd(int kind, Direction direction, double crossing, fb interval) {
		this.kind = kind;
		this.direction = direction;
		this.crossing = crossing;
		this.interval = interval;
	}

	int s() {
		return kind;
	}

	/**
	 * Any other direction, null included, falls through to f, the same as right.
	 */
	y.h.nc m() {
		return direction == Direction.UP ? y.h.nc.c : direction == Direction.LEFT ? y.h.nc.d
				: direction == Direction.DOWN ? y.h.nc.e : y.h.nc.f;
	}

	double p() {
		return crossing;
	}

	fb n() {
		return interval;
	}
}
