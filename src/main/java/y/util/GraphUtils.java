package y.util;

/**
 * Data maps made from values, under the name the orthogonal edge edit mode uses.
 */
public class GraphUtils extends DataProviders {
	/**
	 * Protected: only the package and subclasses can call it.
	 */
	protected GraphUtils() {
	}
}
