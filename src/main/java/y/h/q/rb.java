package y.h.q;

/**
 * Flags of the layerers.
 */
public class rb {
	// only steers odd loop exits; stays false
	public static boolean xzb;

	private rb() {
	}
}
