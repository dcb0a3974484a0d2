package y.util;

/**
 * Helpers for double values.
 */
public class DoubleUtils {
	protected DoubleUtils() {
	}

	public static int compare(double a, double b) {
		return a < b ? -1 : a > b ? 1 : 0;
	}

	// orders the keys of the map by their values, smallest first
	public static java.util.Comparator createComparator(final y.base.DataMap values) {
		return new java.util.Comparator() {
			public int compare(Object a, Object b) {
				return DoubleUtils.compare(values.getDouble(a), values.getDouble(b));
			}
		};
	}
}
