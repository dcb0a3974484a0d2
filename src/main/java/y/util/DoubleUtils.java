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
}
