package app.layout.constraint;

import y.layout.Direction;
import y.layout.Side;

/**
 * A step of a path in the search: the cell it enters, the piece of border (interval) it crosses
 * into it, the direction it moves in, the step before it, and the cost of the path up to it. The
 * first segment of a path is its start cell, without interval or direction. A segment of a path
 * found also knows the step after it; a search marks the segments it has queued as active, and a
 * segment handed to a search to start from costs its weight.
 */
class EdgeSegment {
	private final Cell cell;
	private EdgeSegment previous;
	private Interval interval;
	private Direction direction;
	// the cost of the path up to this step, and the cost plus the estimate of the rest
	double cost, estimate;
	EdgeSegment next;
	private boolean active;

	/**
	 * The cell is fixed for good; the step before, the interval and the direction start as null
	 * and the costs as 0.
	 */
	EdgeSegment(Cell cell) {
		this.cell = cell;
	}

	Cell getCell() {
		return cell;
	}

	EdgeSegment getPrevious() {
		return previous;
	}

	void setPrevious(EdgeSegment previous) {
		this.previous = previous;
	}

	Interval getInterval() {
		return interval;
	}

	void setInterval(Interval interval) {
		this.interval = interval;
	}

	Direction getDirection() {
		return direction;
	}

	void setDirection(Direction direction) {
		this.direction = direction;
	}

	boolean isActive() {
		return active;
	}

	void setActive(boolean active) {
		this.active = active;
	}

	void setWeight(double weight) {
		// Only the cost so far is set; the estimate is left as it was, so a start segment has to
		// get its estimate from the search.
		cost = weight;
	}

	// under the names the edge group routing uses: the cell, the side (direction), the border it
	// comes in by and the one it goes on by
	Cell node() {
		return cell;
	}

	Side side() {
		return direction;
	}

	Interval from() {
		return interval;
	}

	Interval to() {
		// The border the path goes on by is the next step's interval, so this is null at the last
		// step of a path and before the next step is linked.
		return next == null ? null : next.interval;
	}

	// under the obfuscated names: the cell, the step before, the interval, the direction, the
	// weight and whether it is queued
	Node2 b() {
		// The cell must be a Node2, or the cast throws.
		return (Node2) cell;
	}

	void b(EdgeSegment previous) {
		setPrevious(previous);
	}

	EdgeSegment j() {
		return previous;
	}

	void b(Interval interval) {
		setInterval(interval);
	}

	Interval i() {
		return interval;
	}

	Direction k() {
		return direction;
	}

	void b(double weight) {
		setWeight(weight);
	}

	void d(boolean active) {
		setActive(active);
	}
}
