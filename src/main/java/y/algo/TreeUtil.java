package y.algo;

/**
 * The tree helpers under the name the tree layouters use.
 */
public class TreeUtil extends Trees {
	/**
	 * Only a name: every member comes from Trees.
	 */
	private TreeUtil() {
	}
}
