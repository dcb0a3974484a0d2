package app.layout.constraint;

import java.util.List;

/**
 * The guard values the parts read, which stay 0, and the base of the extensions of a routing run.
 * The run sets each extension up with its context (setUp; getSearch or context give it) and
 * resets it at its end. For each pass, a search of one link of an edge, it tells the extensions
 * of the pass (refreshSelection, then prepare); the search sets each extension up for itself
 * (setup; getPass or pass give the pass), asks it for further segments to start from
 * (collectPendingSegments; by default the first steps of addCandidates), has it rate the candidate
 * steps into a cell together (penalizeSegment, by default cornerPenalty for each of them) and each
 * step on its own (penaltyFor), and detaches it when done. Once the pass has found its path, the
 * extensions are told so (applyBundleRoute), and then that the pass is done (scanBundles); a path
 * dropped for a new search is told of too. What an extension rates it may note under the
 * penalty's name; the router keeps no record of the notes, as nothing reads them.
 */
class Flags {
	static int guard;
	static int mode;
	static int c;

	private LayoutContext context;
	private LayoutPass pass;

	// the routing run starts
	protected void setUp(LayoutContext context) {
		this.context = context;
	}

	protected void refreshSelection(LayoutPass pass) {
		// This and setup both store the pass, so getPass gives whichever of the two came last.
		this.pass = pass;
	}

	protected void prepare(LayoutPass pass) {
	}

	protected void setup(LayoutPass pass) {
		this.pass = pass;
	}

	protected void detach(LayoutPass pass) {
	}

	// the path of a link is dropped, as the link is to be searched anew
	protected void onPathRemoved(PathSegment path) {
	}

	// the routing run is over
	protected void reset() {
		// Between runs getSearch and getPass give null.
		context = null;
		pass = null;
	}

	// the cost this extension adds to a step
	protected double penaltyFor(EdgeSegment segment) {
		return 0;
	}

	// adds the segments the search of the current pass may start from besides its source cells,
	// each at its weight
	protected void collectPendingSegments(List list) {
		// An override that does not call this drops the candidates addCandidates would add.
		addCandidates(list);
	}

	// adds first steps of its own, segments whose previous segment is a start cell
	protected void addCandidates(List candidates) {
	}

	/**
	 * Rates the candidate steps from the segment into the next cell: the i-th crosses intervals[i],
	 * is a step of the kind steps[i] and costs costs[i] so far; what it costs on top is added to
	 * penalties[i].
	 */
	void penalizeSegment(EdgeSegment segment, Cell next, Interval[] intervals, PathCost[] steps, double[] costs,
			double[] penalties) {
		// The four arrays are read at the same index up to intervals.length, so steps, costs and
		// penalties must be at least that long.
		for (int i = 0; i < intervals.length; i++)
			penalties[i] += cornerPenalty(segment, next, intervals[i], steps[i], costs[i]);
	}

	protected double cornerPenalty(EdgeSegment segment, Cell next, Interval interval, PathCost step, double cost) {
		// By default a step adds nothing, so only overrides change the rating.
		return 0;
	}

	protected void applyBundleRoute(LayoutPass pass) {
	}

	protected void scanBundles(LayoutPass pass) {
	}

	LayoutPass getPass() {
		return pass;
	}

	LayoutPass pass() {
		return getPass();
	}

	LayoutContext getSearch() {
		return context;
	}

	LayoutContext context() {
		return getSearch();
	}

	// told that the penalty does not apply to the step: its value is the one given
	void clearPenalty(String name, double value, boolean add) {
	}

	// told what the penalty costs the step, in place of what was noted of it or on top
	void reportPenalty(String name, double value, boolean add) {
	}
}
