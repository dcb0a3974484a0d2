package y.f;

import y.util.DoubleUtils;

/**
 * The comparisons under the obfuscated names.
 */
public class y_2 extends DoubleUtils {
	private y_2() {
	}

	public static int b(double a, double b) {
		return compare(a, b);
	}

	/**
	 * Marks a comparator of this scheme; its implementers are java.util.Comparators too.
	 */
	public interface _c {
	}
}
