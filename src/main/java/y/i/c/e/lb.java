package y.i.c.e;

/**
 * Writes the realizer of each edge of a view graph (key edgegraphics).
 */
public class lb extends ab {
	public lb() {
		// The key type that hb looks for when reading edge realizers back.
		super("edgegraphics");
	}
}
