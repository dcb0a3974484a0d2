package y.util;

/**
 * The map factories under the name the circular layouter uses.
 */
public class GraphFactory extends Maps {
	private GraphFactory() {
	}
}
