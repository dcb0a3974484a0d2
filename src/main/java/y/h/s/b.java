package y.h.s;

/**
 * The guard the circular layout code reads before its loops; left 0, it never ends a loop early.
 */
public class b {
	/**
	 * Static and mutable, so one value is shared by every layout in the process.
	 */
	public static int bbc;
}
