package y.util;

/**
 * Prints messages of the layouters, each on a line of the standard output, indented by its level.
 */
public class Logger {
	private Logger() {
	}

	public static void print(int level, String message) {
		// Two spaces per level, so level 2 indents by four; a negative level prints unindented.
		System.out.println("  ".repeat(Math.max(0, level)) + message);
	}
}
