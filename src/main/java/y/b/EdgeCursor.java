package y.b;

/**
 * The edge cursor of the obfuscated scheme under the name the cluster placement uses.
 */
public interface EdgeCursor extends ab {
	/**
	 * Narrows ab.l() to this package's Edge.
	 */
	Edge l();
}
