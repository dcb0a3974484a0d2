package y.layout;

/**
 * Helpers for the bends of an edge.
 */
public class BendUtils {
	private BendUtils() {
	}

	/**
	 * Drops the bends only; the source and target points stay.
	 */
	public static void clearBends(Bends path) {
		path.clearPoints();
	}
}
