package app.layout.constraint;

import java.util.List;

/**
 * A cost extension under the obfuscated names: b(i) the run starts (setUp) and d() it is over
 * (reset); g(uc) the pass starts (refreshSelection) and f(uc) it is prepared (prepare); c(uc) a
 * search of it starts (setup) and e(uc) it is done (detach); b(List) adds segments to start from
 * (collectPendingSegments); b(v, w, fb[], rd[], double[], double[]) rates candidate steps together,
 * b(v, w, fb, rd, double) one of them, c(v) a step on its own; b(uc) the pass found its path
 * (applyBundleRoute) and h(uc) it is done (scanBundles); b(yc) is told of a dropped path. b() is
 * the run, c() the pass; b and c with a name note a penalty.
 */
class dc extends Flags {
	protected void setUp(LayoutContext context) {
		b(context);
	}

	/**
	 * Overriding b(i) replaces the base setUp call; an override that skips super.b leaves the base
	 * setUp uncalled.
	 */
	protected void b(i context) {
		super.setUp((LayoutContext) context);
	}

	protected void reset() {
		d();
	}

	protected void d() {
		super.reset();
	}

	protected void refreshSelection(LayoutPass pass) {
		g(pass);
	}

	protected void g(uc pass) {
		super.refreshSelection((LayoutPass) pass);
	}

	protected void prepare(LayoutPass pass) {
		f(pass);
	}

	/**
	 * Unlike g, nothing reaches a base method here by default.
	 */
	protected void f(uc pass) {
	}

	protected void setup(LayoutPass pass) {
		// The base setup runs before c, so a subclass sees the pass set up.
		super.setup(pass);
		c(pass);
	}

	protected void c(uc pass) {
	}

	protected void detach(LayoutPass pass) {
		// e runs before the base detach, the reverse of setup's order.
		e(pass);
		super.detach(pass);
	}

	protected void e(uc pass) {
	}

	protected void d(uc pass) {
	}

	protected void onPathRemoved(PathSegment path) {
		// A PathSegment is a yc, so the path passes on unchanged.
		b((yc) path);
	}

	protected void b(yc path) {
	}

	protected void collectPendingSegments(List list) {
		b(list);
	}

	protected void b(List list) {
	}

	void penalizeSegment(EdgeSegment segment, Cell next, Interval[] intervals, PathCost[] steps, double[] costs,
			double[] penalties) {
		// Array casts check the runtime array type: an array made as Interval[] rather than fb[]
		// throws ClassCastException, and likewise for steps.
		b((v) segment, next, (fb[]) intervals, (rd[]) steps, costs, penalties);
	}

	void b(v segment, w next, fb[] intervals, rd[] steps, double[] costs, double[] penalties) {
		super.penalizeSegment(segment, (Cell) next, intervals, steps, costs, penalties);
	}

	protected double cornerPenalty(EdgeSegment segment, Cell next, Interval interval, PathCost step, double cost) {
		return b((v) segment, next, (fb) interval, (rd) step, cost);
	}

	protected double b(v segment, w next, fb interval, rd step, double cost) {
		return super.cornerPenalty(segment, (Cell) next, interval, step, cost);
	}

	protected double penaltyFor(EdgeSegment segment) {
		return c((v) segment);
	}

	protected double c(v step) {
		// Zero unless a subclass overrides c, so penaltyFor adds nothing by default.
		return 0;
	}

	protected void applyBundleRoute(LayoutPass pass) {
		b(pass);
	}

	protected void b(uc pass) {
	}

	protected void scanBundles(LayoutPass pass) {
		h(pass);
	}

	protected void h(uc pass) {
	}

	i b() {
		return getSearch();
	}

	uc c() {
		return getPass();
	}

	void b(String name, double value, boolean add) {
		// b clears and c reports a named penalty, passing the arguments on unchanged.
		clearPenalty(name, value, add);
	}

	void c(String name, double value, boolean add) {
		reportPenalty(name, value, add);
	}
}
