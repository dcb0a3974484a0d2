package app.tree.placement;

/**
 * The generic tree layouter's keys.
 */
public class NodeSequencer {
	/**
	 * A data map under this key marks the root of the tree with true.
	 */
	public static final Object ROOT_KEY = "app.tree.placement.NodeSequencer.ROOT";

	public static final Object ROOT_MARKER_KEY = ROOT_KEY;
}
