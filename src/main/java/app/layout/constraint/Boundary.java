package app.layout.constraint;

/**
 * Lines across a channel that the runs are to be snapped onto, such as those of a grid: snap gives
 * the line in the range nearest the value, canSnap whether the range holds a line, findSnapIndex
 * the index of a line in the range (or Integer.MIN_VALUE) and snapTo the value snapped with the
 * line of that index. With strict, a value must land on a line.
 */
interface Boundary {
	double snap(double value, Interval range, boolean strict);

	boolean canSnap(Interval range, boolean strict);

	/**
	 * Test the result for Integer.MIN_VALUE before handing it to snapTo, since that value means
	 * the range holds no line.
	 */
	int findSnapIndex(Interval range, boolean strict, int mode);

	double snapTo(double value, Interval range, boolean strict, int index);
}
