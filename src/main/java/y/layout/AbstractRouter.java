package y.layout;

/**
 * Base of the layout stages that run a core stage: canLayoutCore and doLayoutCore hand the graph
 * on to the core, if there is one.
 */
public abstract class AbstractRouter implements LayoutStage {
	private LayoutStage core;

	protected AbstractRouter() {
	}

	protected AbstractRouter(LayoutStage core) {
		this.core = core;
	}

	public void setCore(LayoutStage core) {
		this.core = core;
	}

	/**
	 * Null when no core was set.
	 */
	public LayoutStage getCanRouteDelegate() {
		return core;
	}

	// a router that implements canRoute and route is run through canApply and doLayout
	public boolean canApply(LayoutGraph graph) {
		return canRoute(graph);
	}

	public void doLayout(LayoutGraph graph) {
		route(graph);
	}

	protected boolean canLayoutCore(LayoutGraph graph) {
		// With no core, the stage accepts every graph and runs nothing more.
		return core == null || core.canApply(graph);
	}

	protected void doLayoutCore(LayoutGraph graph) {
		if (core != null)
			core.doLayout(graph);
	}
}
