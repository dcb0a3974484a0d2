package y.b;

/**
 * The node cursor of the obfuscated scheme under the name the cluster placement uses.
 */
public interface Cursor extends f {
	/**
	 * Narrows f.j() to this package's Node.
	 */
	Node j();
}
