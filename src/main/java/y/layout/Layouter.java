package y.layout;

/**
 * Computes a layout for a graph.
 */
public interface Layouter {
	boolean canLayout(LayoutGraph graph);

	void doLayout(LayoutGraph graph);
}
