package y.layout;

/**
 * A step of a layout that runs on a layout graph.
 */
public interface LayoutStage {
	boolean canApply(LayoutGraph graph);

	void doLayout(LayoutGraph graph);
}
