package app.layout.constraint;

import y.layout.Direction;

/**
 * A step of the search under the obfuscated names: s() its kind (0 straight on, 1 a turn, 2 a
 * sideways step going on the same way, 3 a turn back), m() the direction it moves in (y.h.nc c
 * up, d left, e down, f right), p() what crossing obstacles costs it.
 */
class rd extends PathCost {
	private final int kind;
	private final Direction direction;
	private final double crossing;

	rd(int kind, Direction direction, double crossing) {
		this.kind = kind;
		this.direction = direction;
		this.crossing = crossing;
	}

	int s() {
		return kind;
	}

	y.h.nc m() {
		return direction == Direction.UP ? y.h.nc.c : direction == Direction.LEFT ? y.h.nc.d
				: direction == Direction.DOWN ? y.h.nc.e : y.h.nc.f;
	}

	double p() {
		return crossing;
	}
}
