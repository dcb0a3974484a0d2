package y.layout.balloon;

/**
 * Keys of the groups: their bounds and the ids that tie nodes to their group nodes.
 */
public class PathDecomposer {
	// node -> y.geom.Size, the smallest size of a group's box
	public static final Object MIN_SIZE_KEY = "y.layout.balloon.PathDecomposer.MIN_SIZE";
	// node -> its id, node -> the id of its group node, node -> true for a group node
	public static final Object NODE_ID_KEY = "y.layout.balloon.PathDecomposer.NODE_ID";
	/**
	 * A node's PARENT_ID value is the NODE_ID value of its group node.
	 */
	public static final Object PARENT_ID_KEY = "y.layout.balloon.PathDecomposer.PARENT_ID";
	public static final Object GROUP_NODE_KEY = "y.layout.balloon.PathDecomposer.GROUP_NODE";
	// group node -> the insets kept free inside it (java.awt.Insets or y.geom.Margins)
	public static final Object INSETS_KEY = y.layout.grouping.GroupingKeys.GROUP_INSETS_KEY;

	/**
	 * Holds keys only; never instantiated.
	 */
	private PathDecomposer() {
	}
}
