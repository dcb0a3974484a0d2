package app.layout.constraint;

import java.util.HashMap;
import java.util.List;

/**
 * The guard values the parts read, which stay 0, and the base of the cost extensions of the path
 * search. A routing run starts each extension with its context (getSearch) and resets it when it
 * is done. The search sets each extension up for a pass (getPass), may take further first steps
 * from it, has it rate the candidate steps into a cell together (penalizeSegment, by default
 * cornerPenalty for each of them) and each step on its own (penaltyFor), and detaches it when the
 * pass is done; a path dropped for a new search is told of. What an extension rates it may note
 * under the penalty's name.
 */
class Flags {
	static int guard;
	static int mode;

	private LayoutContext context;
	private LayoutPass pass;
	// penalty name -> what the extension noted of it for the last step it rated
	private final HashMap noted = new HashMap();

	// the routing run starts
	void start(LayoutContext context) {
		this.context = context;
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
		noted.clear();
	}

	// the cost this extension adds to a step
	protected double penaltyFor(EdgeSegment segment) {
		return 0;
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
		for (int i = 0; i < intervals.length; i++)
			penalties[i] += cornerPenalty(segment, next, intervals[i], steps[i], costs[i]);
	}

	protected double cornerPenalty(EdgeSegment segment, Cell next, Interval interval, PathCost step, double cost) {
		return 0;
	}

	LayoutPass getPass() {
		return pass;
	}

	LayoutContext getSearch() {
		return context;
	}

	// notes that the penalty does not apply to the step: its value is the one given
	void clearPenalty(String name, double value, boolean add) {
		note(name, value, add);
	}

	// notes what the penalty costs the step, in place of what was noted of it or on top
	void reportPenalty(String name, double value, boolean add) {
		note(name, value, add);
	}

	private void note(String name, double value, boolean add) {
		Double old = (Double) noted.get(name);
		noted.put(name, Double.valueOf(add && old != null ? old.doubleValue() + value : value));
	}
}
