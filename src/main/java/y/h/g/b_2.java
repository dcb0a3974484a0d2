package y.h.g;

/**
 * Keys of the orthogonal layout's data maps: edge -> e_2, the minimum lengths of its segments (wv).
 */
public class b_2 {
	/**
	 * Maps are found by this key object, so a map must be registered under this very key.
	 */
	public static final Object wv = "y.h.g.b_2.MINIMUM_SEGMENT_LENGTHS";

	private b_2() {
	}
}
