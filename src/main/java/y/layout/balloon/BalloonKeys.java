package y.layout.balloon;

/**
 * The group keys under the names the layer compaction and the edge router use.
 */
public class BalloonKeys {
	/**
	 * This is the PathDecomposer key object itself, so both names share one node id map.
	 */
	public static final Object NODE_ID_DPKEY = PathDecomposer.NODE_ID_KEY;
	// group node -> y.geom.NodeInsets kept free inside it
	public static final Object NODE_INSETS = y.layout.grouping.GroupingKeys.GROUP_INSETS_KEY;

	private BalloonKeys() {
	}
}
