package y.geom;

import java.util.ArrayList;

/**
 * A border line: segments along an axis, each with a value across it, such as the lower edge of
 * a row of boxes (axis x, value y). Segments may overlap; who reads the line decides whether the
 * smallest or the largest value counts.
 */
public class Interval {
	// each entry is {min, max, value}
	private final ArrayList segments = new ArrayList();

	public Interval(double min, double max, double value) {
		merge(min, max, value);
	}

	// a line without segments
	public Interval() {
	}

	// a copy, with the values negated and/or the axis mirrored
	public Interval copy(boolean negate, boolean mirror) {
		Interval copy = new Interval();
		for (int i = 0; i < segments.size(); i++) {
			double[] s = segment(i);
			// Mirroring swaps the ends so that min stays at most max: [1, 3] becomes [-3, -1].
			copy.merge(mirror ? -s[1] : s[0], mirror ? -s[0] : s[1], negate ? -s[2] : s[2]);
		}
		return copy;
	}

	// widens the segments by before and after along the axis; with ends only, just the outermost
	// ones
	public void extend(double before, double after, boolean all) {
		// On an empty line these stay infinite, and the second loop does nothing.
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < segments.size(); i++) {
			min = Math.min(min, segment(i)[0]);
			max = Math.max(max, segment(i)[1]);
		}
		for (int i = 0; i < segments.size(); i++) {
			double[] s = segment(i);
			// Every segment that ties for the outermost end is widened, not just one of them.
			if (all || s[0] == min)
				s[0] -= before;
			if (all || s[1] == max)
				s[1] += after;
		}
	}

	// adds a segment
	public void merge(double min, double max, double value) {
		// Nothing is merged or sorted, so overlapping segments are kept as given.
		segments.add(new double[] {min, max, value});
	}

	// adds a segment, as merge does
	public void set(double min, double max, double value) {
		merge(min, max, value);
	}

	public void reset(double min, double max, double value) {
		segments.clear();
		merge(min, max, value);
	}

	// the value of the first segment
	public double getValue() {
		// An empty line has no first segment, so the list lookup throws.
		return segment(0)[2];
	}

	// shifts the line along its axis
	public void move(double d) {
		for (int i = 0; i < segments.size(); i++) {
			// segment returns the stored array, so this changes the line in place.
			segment(i)[0] += d;
			segment(i)[1] += d;
		}
	}

	// shifts the values across the axis
	public void stretch(double d) {
		for (int i = 0; i < segments.size(); i++)
			segment(i)[2] += d;
	}

	// drops the segments that another one covers with a value at least as far out, on the side
	// given by largest
	public void normalize(boolean largest) {
		// Runs from the back, so removing entry i leaves the entries still to be visited where
		// they are. Of two identical segments, the later one goes and the earlier one stays.
		for (int i = segments.size() - 1; i >= 0; i--) {
			double[] s = segment(i);
			for (int j = 0; j < segments.size(); j++) {
				double[] o = segment(j);
				if (j != i && o[0] <= s[0] && s[1] <= o[1] && (largest ? o[2] >= s[2] : o[2] <= s[2])) {
					segments.remove(i);
					break;
				}
			}
		}
	}

	public void add(Interval other) {
		for (int i = 0; i < other.segments.size(); i++)
			segments.add(other.segment(i).clone());
	}

	public int size() {
		return segments.size();
	}

	public double[] segment(int i) {
		// The stored array itself, not a copy: writing to it changes the line.
		return (double[]) segments.get(i);
	}

	// the smallest or largest value over all segments; NaN for an empty line
	public double extreme(boolean largest) {
		double result = Double.NaN;
		for (int i = 0; i < segments.size(); i++) {
			double v = segment(i)[2];
			if (Double.isNaN(result) || (largest ? v > result : v < result))
				result = v;
		}
		return result;
	}

	/**
	 * How far the values of this line may grow before they meet the other line, where their axis
	 * ranges overlap: the smallest other value minus this value. With negate, the lines are read
	 * the other way round: this value minus the other. Infinite where they do not overlap.
	 */
	public double distanceTo(Interval other, boolean negate) {
		double result = Double.POSITIVE_INFINITY;
		for (int i = 0; i < segments.size(); i++) {
			double[] s = segment(i);
			for (int j = 0; j < other.segments.size(); j++) {
				double[] o = other.segment(j);
				// Example: this [0, 4] at 2 and other [3, 6] at 5 give 3, or -3 with negate.
				if (overlap(s, o))
					result = Math.min(result, negate ? s[2] - o[2] : o[2] - s[2]);
			}
		}
		return result;
	}

	// ranges that only touch do not overlap, unless one of them is a point
	private static boolean overlap(double[] s, double[] o) {
		double lo = Math.max(s[0], o[0]), hi = Math.min(s[1], o[1]);
		// [0, 2] and [2, 4] do not overlap, but [2, 2] and [0, 2] do.
		return lo < hi || lo == hi && (s[0] == s[1] || o[0] == o[1]);
	}
}
