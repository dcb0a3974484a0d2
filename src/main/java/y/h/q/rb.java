package y.h.q;

/**
 * Flags of the layerers.
 */
public class rb {
	// only steers odd loop exits; stays false
	public static boolean xzb;
	// edge -> the least number of layers it spans, a double; 0 lets its ends share a layer
	public static final Object kzb = "y.h.q.rb.MIN_LENGTH";
	// node -> its rank, a y.h.q.b.h; nodes of different ranks are kept apart
	public static final Object tzb = "y.h.q.rb.RANK";

	/**
	 * Holds only flags and keys; the private constructor keeps it from being made.
	 */
	private rb() {
	}
}
