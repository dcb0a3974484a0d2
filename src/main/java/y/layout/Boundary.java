package y.layout;

/**
 * Base of the multi-stage layouters: doLayout runs the core layout of the subclass,
 * doLayoutCore, when canLayoutCore accepts the graph. Subclasses that lay out in doLayout
 * itself replace this.
 */
public abstract class Boundary implements CoreLayouter {
	/**
	 * None of these flags changes what doLayout does here.
	 */
	private boolean routingEnabled;
	private boolean selfLoopsAllowed;
	private boolean fixedPositions;
	private boolean incremental;
	private boolean fixedRadius;
	private boolean stageEnabled;
	// read by the loops of the circular layouters, which stop early once it is not 0; it stays 0
	protected static int guardCounter;

	// the core of a multi-stage layouter is the layouter itself
	public CoreLayouter getCoreLayouter() {
		return this;
	}

	public void setRoutingEnabled(boolean routingEnabled) {
		this.routingEnabled = routingEnabled;
	}

	public void setSelfLoopsAllowed(boolean selfLoopsAllowed) {
		this.selfLoopsAllowed = selfLoopsAllowed;
	}

	public void setFixedPositions(boolean fixedPositions) {
		this.fixedPositions = fixedPositions;
	}

	public void setIncremental(boolean incremental) {
		this.incremental = incremental;
	}

	public void setFixedRadiusFlag(boolean fixedRadius) {
		this.fixedRadius = fixedRadius;
	}

	public void setStageEnabled(boolean stageEnabled) {
		this.stageEnabled = stageEnabled;
	}

	public boolean isStageEnabled() {
		// False until set.
		return stageEnabled;
	}

	public boolean canLayout(LayoutGraph graph) {
		// canLayout and doLayout both ask canLayoutCore, so a subclass overrides that one test.
		return canLayoutCore(graph);
	}

	public void doLayout(LayoutGraph graph) {
		// A refused graph is left unchanged, with no error.
		if (canLayoutCore(graph))
			doLayoutCore(graph);
	}

	public boolean canLayoutCore(LayoutGraph graph) {
		return true;
	}

	public void doLayoutCore(LayoutGraph graph) {
	}
}
