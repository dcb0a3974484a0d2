package y.i.c.b;

/**
 * Reading a GraphML document failed.
 */
public class ab extends Exception {
	public ab() {
	}

	public ab(String message) {
		super(message);
	}

	/**
	 * The cause keeps the parser or stream failure that ended the read.
	 */
	public ab(String message, Throwable cause) {
		super(message, cause);
	}
}
