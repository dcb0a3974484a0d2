package y.layout;

/**
 * Keys of the port data maps under the names the layout stages use.
 */
public class PortConstraintKeys {
	// edge -> PortConstraint for the edge's source and target end
	public static final Object SOURCE_PORT_KEY = LayoutKeys.SOURCE_PORT_CONSTRAINT_KEY;
	/**
	 * Target port data shares its key with LayoutKeys, as source port data does.
	 */
	public static final Object TARGET_PORT_KEY = LayoutKeys.TARGET_PORT_CONSTRAINT_KEY;
	// edge -> group id: edges of one group share their path near the source, or near the target
	public static final Object SOURCE_GROUP_KEY = LayoutKeys.EDGE_GROUP_KEY;
	/**
	 * Unlike the source group key, which is LayoutKeys.EDGE_GROUP_KEY, this key is its own string.
	 */
	public static final Object TARGET_GROUP_KEY = "y.layout.PortConstraintKeys.TARGET_GROUP";
	// node -> the port constraint its edges keep at it
	public static final Object NODE_PORT_KEY = "y.layout.PortConstraintKeys.NODE_PORT";

	/**
	 * Holds keys only; never instantiated.
	 */
	private PortConstraintKeys() {
	}
}
