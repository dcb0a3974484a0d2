package app.layout.constraint;

/**
 * A grid: lines through its origin, spacing apart, along both axes. As a boundary, the lines
 * across a range are those at the range's coordinates: y for a vertical range, x otherwise.
 */
class ad implements Boundary, RoutingParams {
	private final double x, y, spacing;

	ad(double x, double y, double spacing) {
		this.x = x;
		this.y = y;
		this.spacing = spacing;
	}

	public double getGridSpacing() {
		return spacing;
	}

	// the index of the first line in the range (mode 0) or of the last one (other modes), -1 for
	// none
	public int findSnapIndex(Interval range, boolean strict, int mode) {
		double origin = range.isVertical() ? y : x;
		int first = (int) Math.ceil((range.getMin() - origin) / spacing);
		int last = (int) Math.floor((range.getMax() - origin) / spacing);
		return first > last ? -1 : mode == 0 ? first : last;
	}

	public boolean canSnap(Interval range, boolean strict) {
		return findSnapIndex(range, strict, 0) >= 0 || !strict;
	}

	public double snapTo(double value, Interval range, boolean strict, int index) {
		return index < 0 ? value : (range.isVertical() ? y : x) + index * spacing;
	}

	// the line in the range nearest the value; without one the value, or NaN if it must land on one
	public double snap(double value, Interval range, boolean strict) {
		double origin = range.isVertical() ? y : x;
		double line = origin + Math.round((range.clamp(value) - origin) / spacing) * spacing;
		if (line < range.getMin())
			line += spacing;
		else if (line > range.getMax())
			line -= spacing;
		if (line >= range.getMin() && line <= range.getMax())
			return line;
		return strict ? Double.NaN : value;
	}
}
