package y.util;

/**
 * The map factories under the name the circular layouter uses.
 */
public class GraphFactory extends y.f.fb {
	/**
	 * Private, so no instance and no outside subclass can be made.
	 */
	private GraphFactory() {
	}
}
