package app.layout.constraint;

/**
 * A grid for routes: lines through the origin (c, d) every b units in both directions. As a
 * boundary, the lines across a range are those at the range's coordinates: y for a vertical range,
 * x otherwise.
 */
public class ad implements RoutingParams, Boundary {
	public final double c, d, b;

	public ad(double originX, double originY, double spacing) {
		c = originX;
		d = originY;
		b = spacing;
	}

	public double getGridSpacing() {
		return b;
	}

	public double getOrigin(boolean horizontal) {
		return horizontal ? c : d;
	}

	// the index of the first line in the range (mode 0) or of the last one (other modes),
	// Integer.MIN_VALUE for none
	public int findSnapIndex(Interval range, boolean strict, int mode) {
		// A vertical range spans y, so its lines count from the y origin; a horizontal one from x.
		double origin = getOrigin(!range.isVertical());
		// Example: origin 0, spacing 10, range 12..37: first 2, last 3, lines at 20 and 30. Range
		// 12..18 gives 2 > 1: none.
		int first = (int) Math.ceil((range.getMin() - origin) / b);
		int last = (int) Math.floor((range.getMax() - origin) / b);
		return first > last ? Integer.MIN_VALUE : mode == 0 ? first : last;
	}

	public boolean canSnap(Interval range, boolean strict) {
		// Non-strict always passes, with or without a line.
		return findSnapIndex(range, strict, 0) != Integer.MIN_VALUE || !strict;
	}

	public double snapTo(double value, Interval range, boolean strict, int index) {
		// Given an index, the value is ignored.
		return index == Integer.MIN_VALUE ? value : getOrigin(!range.isVertical()) + index * b;
	}

	// the line in the range nearest the value; without one the value, or NaN if it must land on one
	public double snap(double value, Interval range, boolean strict) {
		double origin = getOrigin(!range.isVertical());
		// Rounds to the nearest line and steps once inward if outside. Example: spacing 10, value
		// 14, range 12..18: 10, then 20, still outside, so no line.
		double line = origin + Math.round((range.clamp(value) - origin) / b) * b;
		if (line < range.getMin())
			line += b;
		else if (line > range.getMax())
			line -= b;
		if (line >= range.getMin() && line <= range.getMax())
			return line;
		return strict ? Double.NaN : value;
	}
}
