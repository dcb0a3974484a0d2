package shortestpath;

import y.base.Graph;

/**
 * Tells the algorithms that run on a graph whether they are to stop early.
 */
public class CancelChecker extends y.g.b {
	// read by the algorithms, which stop early once it is set; left false
	public static boolean cancelled;

	public static CancelChecker create(Graph graph) {
		// The graph is not used. Every checker reads the same static flag.
		return new CancelChecker();
	}

	public static CancelChecker of(Graph graph) {
		return create(graph);
	}

	// lets the algorithms on the second graph stop together with those on the first; the state is
	// the one static flag, which every graph shares, so there is nothing left to hand on
	public static void copy(Graph from, Graph to) {
	}

	public static CancelChecker forGraph(Graph graph) {
		return create(graph);
	}

	/**
	 * isDone, f, check, isCancelled and checkCancelled always give the same answer.
	 */
	public boolean isDone() {
		return cancelled;
	}

	public boolean f() {
		return isDone();
	}

	public boolean check() {
		return isDone();
	}

	public boolean isCancelled() {
		return isDone();
	}

	public boolean checkCancelled() {
		return isDone();
	}
}
