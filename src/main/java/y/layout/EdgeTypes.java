package y.layout;

/**
 * The kinds of the edges: the type of each edge under EDGE_TYPE_DPKEY, else the default type,
 * which is not fixed.
 */
public class EdgeTypes {
	// edge -> EdgeType
	public static final Object EDGE_TYPE_DPKEY = "y.layout.EdgeTypes.EDGE_TYPE";

	/**
	 * Made once per EdgeTypes and shared by every edge without a type of its own.
	 */
	private final EdgeType defaultType = new EdgeType(false);

	public EdgeType getDefaultType() {
		return defaultType;
	}
}
