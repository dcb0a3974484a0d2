package y.util;

/**
 * Helpers for double values.
 */
public class DoubleUtils {
	protected DoubleUtils() {
	}

	/**
	 * A comparator that orders by values it works out itself.
	 */
	public interface Ordering extends java.util.Comparator {
	}

	public static int compare(double a, double b) {
		// NaN ties with every value here, and -0.0 with 0.0, unlike Double.compare.
		return a < b ? -1 : a > b ? 1 : 0;
	}

	public static void sort(Object[] elements, java.util.Comparator c) {
		// Arrays.sort on objects is stable: elements that compare equal keep their order.
		java.util.Arrays.sort(elements, c);
	}

	// sorts the elements from index from (inclusive) to to (exclusive)
	public static void sort(Object[] elements, int from, int to, java.util.Comparator c) {
		java.util.Arrays.sort(elements, from, to, c);
	}

	// a null comparator sorts by the elements' natural order
	public static void sort(java.util.List list, java.util.Comparator c) {
		java.util.Collections.sort(list, c);
	}

	public static java.util.Comparator comparatorOf(y.base.DataMap values) {
		return createComparator(values);
	}

	// orders the keys of the map by their values, smallest first
	public static java.util.Comparator createComparator(final y.base.DataMap values) {
		return new java.util.Comparator() {
			public int compare(Object a, Object b) {
				// Both values are read from the map again on every comparison; none are kept.
				return DoubleUtils.compare(values.getDouble(a), values.getDouble(b));
			}
		};
	}

	// orders edges by the values of their targets, smallest first
	public static java.util.Comparator createEdgeComparator(final y.base.DataMap values) {
		return new java.util.Comparator() {
			public int compare(Object a, Object b) {
				// Only the targets count, so edges into targets of equal value tie.
				return DoubleUtils.compare(values.getDouble(((y.base.Edge) a).target()),
						values.getDouble(((y.base.Edge) b).target()));
			}
		};
	}
}
