package y.layout;

/**
 * Computes a layout for a graph; as a layout stage it applies where it can lay out.
 */
public interface Layouter extends LayoutStage {
	boolean canLayout(LayoutGraph graph);

	void doLayout(LayoutGraph graph);

	default boolean canApply(LayoutGraph graph) {
		return canLayout(graph);
	}
}
