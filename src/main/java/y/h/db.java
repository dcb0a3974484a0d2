package y.h;

/**
 * Keys of the label data maps: node -> r_2[] of its labels (cf), edge -> r_2[] of its labels (bf).
 */
public class db {
	public static final Object cf = "y.h.db.NODE_LABELS";
	public static final Object bf = "y.h.db.EDGE_LABELS";

	/**
	 * Holds only the two keys and is never instantiated.
	 */
	private db() {
	}
}
