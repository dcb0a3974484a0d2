package app.layout.constraint;

/**
 * The settings of a routing run, as the router gives them: the labels it is to route around or to
 * place, the grid, how long the label postprocessing may take.
 */
class RouterConfig extends RouterSetup {
	private final hd router;

	RouterConfig(RouteMath math, hd router) {
		super(math);
		this.router = router;
	}

	hd getRouter() {
		return router;
	}

	EdgeIndex getEdgeIndex() {
		return getAnchorProvider();
	}

	RoutingParams getGrid() {
		return router.icb();
	}

	RoutingParams getRoutingParams() {
		return getGrid();
	}

	boolean isLabelAvoidanceEnabled() {
		// Both names read the router's hcb flag.
		return router.hcb();
	}

	boolean isConsiderEdgeLabels() {
		return isLabelAvoidanceEnabled();
	}

	boolean isLabelSpacingEnabled() {
		// Label spacing and integrated labeling are one flag here, wbb.
		return router.wbb();
	}

	boolean isIntegratedEdgeLabeling() {
		return isLabelSpacingEnabled();
	}

	boolean isConsiderNodeLabels() {
		return router.ybb();
	}

	long getMaximumDuration() {
		return router.acb();
	}
}
