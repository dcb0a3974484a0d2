package y.util;

/**
 * Traces of the view, printed by the Logger at level 0.
 */
public class Debug {
	private Debug() {
	}

	public static void trace(Object message) {
		// String.valueOf prints a null message as "null" instead of throwing.
		Logger.print(0, String.valueOf(message));
	}
}
