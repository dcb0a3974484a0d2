package app.tree.placement;

/**
 * Keys of the tree placers' data maps.
 */
class PlacementKeys {
	// node -> true for the successors that the node spacer leaves where they are
	static final Object EXCLUDED_NODES_KEY = "app.tree.placement.PlacementKeys.EXCLUDED_NODES";

	/**
	 * The class only holds keys, so it is never instantiated.
	 */
	private PlacementKeys() {
	}
}
