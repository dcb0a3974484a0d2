package app.layout.constraint;

/**
 * A piece of a border between cells as the obfuscated parts name it.
 */
class fb extends Interval {
	fb(Interval interval) {
		super(interval.getMin(), interval.getMax(), interval.getPosition(), interval.isVertical());
	}
}
