package y.layout;

/**
 * Computes a layout for a graph; as a layout stage it applies where it can lay out.
 */
public interface Layouter extends LayoutStage {
	// edge -> true for the edges a layouter is to handle, where it handles a selection
	Object EDGE_SELECTION_KEY = "y.layout.Layouter.EDGE_SELECTION";
	// node -> true for the selected nodes, where a layouter acts on a selection
	Object NODE_SELECTION_KEY = "y.layout.Layouter.NODE_SELECTION";

	boolean canLayout(LayoutGraph graph);

	/**
	 * The same method as LayoutStage.doLayout, so one body serves both.
	 */
	void doLayout(LayoutGraph graph);

	default boolean canApply(LayoutGraph graph) {
		// As a stage it applies exactly where canLayout holds.
		return canLayout(graph);
	}
}
