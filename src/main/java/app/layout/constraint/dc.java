package app.layout.constraint;

/**
 * A cost extension under the obfuscated names. Setting up for a pass runs g (the pass starts)
 * and c (the search starts), detaching runs e (the search is done) and b (the pass is done); b(yc)
 * is told of a dropped path, d() of the end of the run. b(v, w, fb[], rd[], double[], double[])
 * rates candidate steps together, b(v, w, fb, rd, double) one of them; b() is the run, c() the pass;
 * b and c with a name note a penalty.
 */
class dc extends Flags {
	protected void setup(LayoutPass pass) {
		super.setup(pass);
		g(pass);
		c(pass);
	}

	protected void detach(LayoutPass pass) {
		e(pass);
		b(pass);
		super.detach(pass);
	}

	protected void onPathRemoved(PathSegment path) {
		b((yc) path);
	}

	protected void reset() {
		d();
	}

	void penalizeSegment(EdgeSegment segment, Cell next, Interval[] intervals, PathCost[] steps, double[] costs,
			double[] penalties) {
		b((v) segment, next, (fb[]) intervals, (rd[]) steps, costs, penalties);
	}

	protected double cornerPenalty(EdgeSegment segment, Cell next, Interval interval, PathCost step, double cost) {
		return b((v) segment, next, (fb) interval, (rd) step, cost);
	}

	protected void d() {
		super.reset();
	}

	protected void g(uc pass) {
	}

	protected void c(uc pass) {
	}

	protected void e(uc pass) {
	}

	protected void d(uc pass) {
	}

	protected void b(uc pass) {
	}

	protected void b(yc path) {
	}

	void b(v segment, w next, fb[] intervals, rd[] steps, double[] costs, double[] penalties) {
		super.penalizeSegment(segment, (Cell) next, intervals, steps, costs, penalties);
	}

	protected double b(v segment, w next, fb interval, rd step, double cost) {
		return super.cornerPenalty(segment, (Cell) next, interval, step, cost);
	}

	i b() {
		return getSearch();
	}

	uc c() {
		return getPass();
	}

	void b(String name, double value, boolean add) {
		clearPenalty(name, value, add);
	}

	void c(String name, double value, boolean add) {
		reportPenalty(name, value, add);
	}
}
