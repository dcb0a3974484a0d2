package y.h;

/**
 * The sequence constraints of a node within its layer: d() their number.
 */
public abstract class d_2 {
	// node -> its d_2
	public static final Object c = "y.h.d_2.SEQUENCE_CONSTRAINTS";

	/**
	 * Only a count; the constraints themselves are not reachable through this class.
	 */
	public abstract int d();
}
