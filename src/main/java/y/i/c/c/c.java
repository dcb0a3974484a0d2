package y.i.c.c;

/**
 * Writing a GraphML document failed.
 */
public class c extends Exception {
	public c() {
	}

	/**
	 * The cause keeps the failure that ended the write.
	 */
	public c(String message, Throwable cause) {
		super(message, cause);
	}
}
