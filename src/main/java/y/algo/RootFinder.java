package y.algo;

/**
 * The tree helpers under the name the layer assigners use.
 */
public class RootFinder extends Trees {
	/**
	 * Only a name: every member comes from Trees.
	 */
	private RootFinder() {
	}
}
