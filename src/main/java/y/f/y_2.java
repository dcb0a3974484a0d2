package y.f;

import y.util.DoubleUtils;

/**
 * The comparisons under the obfuscated names.
 */
public class y_2 extends DoubleUtils {
	/**
	 * Protected so that DoubleUtils in this package can extend it.
	 */
	protected y_2() {
	}

	public static int b(double a, double b) {
		return compare(a, b);
	}

	public static void b(Object[] elements, java.util.Comparator c) {
		sort(elements, c);
	}

	// sorts the list by the comparator; the sort is stable
	public static void b(java.util.List list, java.util.Comparator c) {
		list.sort(c);
	}

	/**
	 * Marks a comparator of this scheme; its implementers are java.util.Comparators too.
	 */
	public interface _c {
	}
}
