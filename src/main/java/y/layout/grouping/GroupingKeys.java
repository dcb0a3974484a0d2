package y.layout.grouping;

/**
 * Keys of the grouping data maps: node -> its id (NODE_ID_KEY), group node -> y.geom.Insets
 * kept free around its children (GROUP_INSETS_KEY).
 */
public class GroupingKeys {
	public static final Object NODE_ID_KEY = y.h.r.d.f;
	public static final Object GROUP_INSETS_KEY = "y.layout.grouping.GroupingKeys.GROUP_INSETS";

	/**
	 * Not instantiable; only the keys are used.
	 */
	private GroupingKeys() {
	}
}
