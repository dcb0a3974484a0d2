package y.h.c;

/**
 * Keys of the partition of a layout.
 */
public class b {
	// node -> the cell of the partition it lies in; nodes of different cells are kept apart
	public static final Object d = "y.h.c.b.PARTITION_CELL";

	/**
	 * Holds only the key and is never instantiated.
	 */
	private b() {
	}
}
