package y.layout.force.engine;

/**
 * A step that runs at the start of each iteration of a force-directed layout and may change the
 * nodes' state.
 */
public interface LayoutStep {
	/**
	 * Runs before the positions for the tolerance test are taken, so its moves do not count
	 * against the tolerance.
	 */
	void apply(LayoutInfo context, StepData data);
}
