package app.layout.constraint;

import y.layout.Direction;

/**
 * What a step of the search is: the search rates each candidate step by it.
 */
class PathCost {
	// the direction of the sideways step from the first piece of border to the second, two pieces
	// a path moving in the given direction crosses one after the other
	static Direction getTurnDirection(Interval from, Interval to, Direction direction) {
		// Equal centres count as forward: RIGHT for a vertical move, DOWN for a horizontal one.
		boolean back = to.getCenter() < from.getCenter();
		return direction.isVertical() ? (back ? Direction.LEFT : Direction.RIGHT) : (back ? Direction.UP : Direction.DOWN);
	}
}
