package app.layout.constraint;

/**
 * A step of a path as the obfuscated parts name it; the search makes its steps as v, and a copy
 * of a step takes its cell, interval, direction, step before and cost.
 */
class v extends EdgeSegment {
	v(Cell cell) {
		super(cell);
	}

	v(EdgeSegment step) {
		super(step.getCell());
		setPrevious(step.getPrevious());
		setInterval(step.getInterval());
		setDirection(step.getDirection());
		cost = step.cost;
	}
}
