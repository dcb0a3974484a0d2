package y.h.q.b;

import layout.hierarchic.samelayer.NodeKeys;

/**
 * The key of the layer constraints under the obfuscated name.
 */
public class ae {
	// graph -> a map from each constrained node (or its real node) to a list of its constraints
	public static final Object b = NodeKeys.LAYER_CONSTRAINTS_DPKEY;

	/**
	 * Holds only the key; the private constructor keeps it from being made.
	 */
	private ae() {
	}
}
