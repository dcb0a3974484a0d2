package layout.hierarchic.samelayer;

/**
 * Keys of the node data of the hierarchic layout.
 */
public class NodeKeys {
	// graph -> a map from each constrained node (or its real node) to a PointList of its
	// EdgeConstraints
	public static final Object LAYER_CONSTRAINTS_DPKEY = "layout.hierarchic.samelayer.NodeKeys.LAYER_CONSTRAINTS";

	/**
	 * Holds only the key, so no instances.
	 */
	private NodeKeys() {
	}
}
