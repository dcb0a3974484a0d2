package app.layout.constraint;

/**
 * The guard values the parts read, which stay 0, and the base of the cost extensions of the path
 * search: the search sets each extension up for a pass, adds its penalty to the cost of each step
 * and detaches it when the pass is done.
 */
class Flags {
	static int guard;
	static int mode;

	protected void setup(LayoutPass pass) {
	}

	protected void detach(LayoutPass pass) {
	}

	// the cost this extension adds to a step
	protected double penaltyFor(EdgeSegment segment) {
		return 0;
	}
}
