package y.i.c.c;

/**
 * Gives the nodes, edges and graphs written their GraphML ids.
 */
public interface m {
	/**
	 * The id given must match what the reader resolves edge ends by.
	 */
	String b(Object element, e context);
}
