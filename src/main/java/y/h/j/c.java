package y.h.j;

import app.layout.orthogonal.GreedyLabelPlacer;
import y.layout.LayoutGraph;

/**
 * The greedy labeler under the obfuscated names: ib(key) the key selecting the labels a run
 * places, jc(strategy) the optimization strategy, db(duration) the longest time it is to take,
 * l(graph) a run. bi, di, gi, ci, xh and ii are switches it keeps but does not read.
 */
public class c extends GreedyLabelPlacer {
	private long duration = Long.MAX_VALUE;
	private boolean bi, di, gi, ci, xh, ii;

	public void ib(Object key) {
		// Sets the inherited selectionKey field directly rather than through a setter.
		selectionKey = key;
	}

	public void jc(byte strategy) {
		setStrategy(strategy);
	}

	public void db(long duration) {
		this.duration = duration;
	}

	public void bi(boolean value) {
		bi = value;
	}

	public void di(boolean value) {
		di = value;
	}

	public void gi(boolean value) {
		gi = value;
	}

	public void ci(boolean value) {
		ci = value;
	}

	public void xh(boolean value) {
		xh = value;
	}

	public void ii(boolean value) {
		ii = value;
	}

	public void l(y.h.bd graph) {
		// The graph must also be a LayoutGraph, or the cast throws ClassCastException.
		doLayout((LayoutGraph) graph);
	}
}
