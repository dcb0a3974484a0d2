package y.util;

/**
 * Comparisons of numbers, as comparators give them: negative, zero or positive.
 */
public class Comparisons {
	private Comparisons() {
	}

	public static int compareInts(int a, int b) {
		return Integer.compare(a, b);
	}

	/**
	 * Unlike DoubleUtils.compare, Double.compare puts NaN above every value and -0.0 below 0.0.
	 */
	public static int compare(double a, double b) {
		return Double.compare(a, b);
	}
}
