package y.layout.grouping;

/**
 * Keys of the grouping of a graph's nodes: node -> true for a group node (GROUP_NODE_KEY).
 */
public class GroupKeys {
	/**
	 * The same key object as BalloonModel.GROUP_KEY, so data registered under either key is found
	 * by both.
	 */
	public static final Object GROUP_NODE_KEY = app.balloon.BalloonModel.GROUP_KEY;

	/**
	 * Not instantiable; only the keys are used.
	 */
	private GroupKeys() {
	}
}
