package app.layout.constraint;

import java.util.List;

/**
 * The guard values the parts read, which stay 0, and the base of the extensions of a routing
 * run. The run sets each extension up with its context (setUp) and resets it at its end. For each
 * edge, it tells the extensions of the pass (refreshSelection, then prepare), sets them up for
 * each search of the pass and detaches them after it; a search asks them for segments to start
 * from (collectPendingSegments) and adds their penalty to the cost of each step. Once the pass
 * has found its path, they are told so (applyBundleRoute), and then that the pass is done
 * (scanBundles).
 */
class Flags {
	static int guard;
	static int mode;
	static int c;

	private LayoutContext context;
	private LayoutPass pass;

	protected void setUp(LayoutContext context) {
		this.context = context;
	}

	protected void reset() {
		context = null;
		pass = null;
	}

	protected void refreshSelection(LayoutPass pass) {
		this.pass = pass;
	}

	protected void prepare(LayoutPass pass) {
	}

	protected void setup(LayoutPass pass) {
		this.pass = pass;
	}

	protected void detach(LayoutPass pass) {
	}

	// adds the segments the search of the current pass may start from besides its source cells
	protected void collectPendingSegments(List list) {
	}

	// the cost this extension adds to a step
	protected double penaltyFor(EdgeSegment segment) {
		return 0;
	}

	protected void applyBundleRoute(LayoutPass pass) {
	}

	protected void scanBundles(LayoutPass pass) {
	}

	LayoutContext context() {
		return context;
	}

	// the current pass
	LayoutPass pass() {
		return pass;
	}
}
