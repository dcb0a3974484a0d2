package y.f;

/**
 * The comparisons of the obfuscated scheme under the name the cluster edge router uses.
 */
public class DoubleUtils extends y_2 {
	/**
	 * No instances; the comparisons are reached as static methods through the class name.
	 */
	private DoubleUtils() {
	}
}
