package y.layout;

/**
 * A step of a layout that runs on a layout graph.
 */
public interface LayoutStage {
	boolean canApply(LayoutGraph graph);

	void doLayout(LayoutGraph graph);

	// the two calls under the names routers use
	default boolean canRoute(LayoutGraph graph) {
		// Overriding canApply also changes canRoute, since one calls the other; overriding
		// canRoute leaves canApply as it is.
		return canApply(graph);
	}

	default void route(LayoutGraph graph) {
		doLayout(graph);
	}
}
