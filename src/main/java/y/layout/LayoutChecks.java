package y.layout;

/**
 * Checks and clean-ups shared by the layouters.
 */
public class LayoutChecks {
	private LayoutChecks() {
	}

	public static void requireGraph(LayoutGraph graph) {
		// Fails before any work is done, so a layouter never starts on a null graph.
		if (graph == null)
			throw new IllegalArgumentException("No graph to lay out");
	}

	// drops the bends of a path
	public static void releaseBends(Bends bends) {
		// Only the bends go; the end points stay where they are.
		bends.clearPoints();
	}
}
