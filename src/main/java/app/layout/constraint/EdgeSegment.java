package app.layout.constraint;

import y.layout.Direction;

/**
 * A step of a path in the search: the cell it enters, the piece of border (interval) it crosses
 * into it, the direction it moves in, the step before it, and the cost of the path up to it. The
 * first segment of a path is its start cell, without interval or direction.
 */
class EdgeSegment {
	private final Cell cell;
	private EdgeSegment previous;
	private Interval interval;
	private Direction direction;
	// the cost of the path up to this step, and the cost plus the estimate of the rest
	double cost, estimate;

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
}
