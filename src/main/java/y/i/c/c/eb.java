package y.i.c.c;

/**
 * Told by the writer of a graph that the element of a node, edge or graph is open (its attributes
 * can still be written): h(event).
 */
public interface eb {
	/**
	 * The listener must not close the element; the data children follow its call.
	 */
	void h(v event) throws c;
}
