package y.i.c.e;

/**
 * Reads the node port the target end of each edge of a view graph is bound to (key targetport).
 */
public class fb extends s {
	public fb() {
		// The key name matches what f writes; false mirrors f's choice of the target end.
		super("targetport", "y.io.graphml.input.CreationPropertyKeys.TARGET_PORT", false);
	}
}
