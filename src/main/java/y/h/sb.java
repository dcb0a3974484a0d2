package y.h;

import y.layout.LayoutKeys;

/**
 * The key of the real nodes under the obfuscated name.
 */
public class sb {
	// node -> the node it stands for
	public static final Object ei = LayoutKeys.REAL_NODE_DPKEY;

	/**
	 * Holds only the key; the private constructor keeps it from being made.
	 */
	private sb() {
	}
}
