package y.h.g.e;

/**
 * Keys of the orthogonal routing's data maps: edge -> Integer, the distance its inner segments
 * keep from those of other edges on the same line (mu).
 */
public class t {
	/**
	 * Values under this key are Integers, one per edge.
	 */
	public static final Object mu = "y.h.g.e.t.SEGMENT_DISTANCE";

	private t() {
	}
}
