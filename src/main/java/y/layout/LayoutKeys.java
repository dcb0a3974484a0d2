package y.layout;

/**
 * Keys of the data maps that layouts read from a layout graph.
 */
public class LayoutKeys {
	// edge -> PortConstraint for the edge's source and target end
	public static final Object SOURCE_PORT_CONSTRAINT_KEY = "y.layout.LayoutKeys.SOURCE_PORT_CONSTRAINT";
	public static final Object TARGET_PORT_CONSTRAINT_KEY = "y.layout.LayoutKeys.TARGET_PORT_CONSTRAINT";
	/**
	 * These are the same objects as the port constraint keys, so data stored under either name is
	 * found under the other.
	 */
	public static final Object SOURCE_PORT_KEY = SOURCE_PORT_CONSTRAINT_KEY;
	public static final Object TARGET_PORT_KEY = TARGET_PORT_CONSTRAINT_KEY;
	// edge -> group id: edges of one group share their path near the source
	public static final Object EDGE_GROUP_KEY = "y.layout.LayoutKeys.EDGE_GROUP";
	// node -> PortBinding[] of its source ports, edge -> PortBinding[] of its target ports
	public static final Object SOURCE_PORTS = "y.layout.LayoutKeys.SOURCE_PORTS";
	public static final Object TARGET_PORTS = "y.layout.LayoutKeys.TARGET_PORTS";
	// edge -> id of its group at the source end, edge -> id of its group at the target end
	public static final Object SOURCE_GROUP_KEY = "y.layout.LayoutKeys.SOURCE_GROUP";
	public static final Object TARGET_GROUP_KEY = "y.layout.LayoutKeys.TARGET_GROUP";
	// node -> the node of the original graph it stands for
	public static final Object ORIGINAL_NODE_KEY = "y.layout.LayoutKeys.ORIGINAL_NODE";
	/**
	 * The same object as ORIGINAL_NODE_KEY.
	 */
	public static final Object REAL_NODE_DPKEY = ORIGINAL_NODE_KEY;
	// edge -> the bends a router is to keep for the edge
	public static final Object BEND_KEY = "y.layout.LayoutKeys.BEND";
	// edge -> the ports the edge may use
	public static final Object PORT_KEY = "y.layout.LayoutKeys.PORT";
	// edge -> the binding of the edge to a node whose area its group's joint is to lie in
	public static final Object PORT_BINDINGS = "y.layout.LayoutKeys.PORT_BINDINGS";

	/**
	 * Holds only constants and is never instantiated.
	 */
	private LayoutKeys() {
	}
}
