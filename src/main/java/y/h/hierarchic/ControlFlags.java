package y.h.hierarchic;

/**
 * Flags of the spine embedding.
 */
public class ControlFlags {
	// only steers odd loop exits; stays 0
	public static int flag;

	/**
	 * There are no instances. The flag is static and shared by every user.
	 */
	private ControlFlags() {
	}
}
