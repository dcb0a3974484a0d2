package y.h.q.b;

/**
 * The keys of the data of an order constraint graph (see pc).
 */
public class g {
	// null -> a Map from each node of the layout graph (or its real node) to the node standing for it
	public static final Object b = "y.h.q.b.g.NODES";
	// node -> a Boolean for a node kept at an end of its layer: TRUE the first, FALSE the last
	public static final Object c_3 = "y.h.q.b.g.AT_END";

	/**
	 * Holds only the keys; the private constructor keeps it from being made.
	 */
	private g() {
	}
}
