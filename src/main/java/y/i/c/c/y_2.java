package y.i.c.c;

/**
 * Gives the writer of a graph its output handlers (y.i.c.c.hb): told the write context (z), it
 * registers the handlers of the data it writes there.
 */
public interface y_2 {
	/**
	 * The handlers must be registered in this call; keys are written right after it.
	 */
	void b(z context);
}
