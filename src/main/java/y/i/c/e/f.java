package y.i.c.e;

/**
 * Writes the node port the target end of each edge of a view graph is bound to (key targetport).
 */
public class f extends i {
	public f() {
		// false makes i.d use the edge's target end and that end's node.
		super("targetport", false);
	}
}
