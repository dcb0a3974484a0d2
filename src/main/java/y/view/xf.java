package y.view;

import graph.view.GraphContext;

/**
 * The mode that moves labels on a view (i) with the mouse; with a snap context (bd()) it snaps
 * them (yc()). A label's drag handler (_e) is told when a drag starts (d), moves (b), ends (c) or
 * is cancelled (b()), each step as an event (_b).
 */
public class xf {
	public final GraphContext i;
	/**
	 * This may be null; yc() tells whether a snap context is set.
	 */
	private final ic snapContext;

	public xf(GraphContext view, ic snapContext) {
		i = view;
		this.snapContext = snapContext;
	}

	public boolean yc() {
		return snapContext != null;
	}

	public ic bd() {
		return snapContext;
	}

	public interface _e {
		void d(_b event);

		void b(_b event);

		void c(_b event);

		void b();
	}

	/**
	 * A step of a drag: the label dragged (f()), the pointer (d(), b()), whether it should snap
	 * (c()), and the mode (g()).
	 */
	public static class _b {
		private final xf mode;
		private final Object label;
		private final double x, y;
		private final boolean snap;

		public _b(xf mode, Object label, double x, double y, boolean snap) {
			this.mode = mode;
			this.label = label;
			this.x = x;
			this.y = y;
			this.snap = snap;
		}

		public double d() {
			return x;
		}

		public double b() {
			return y;
		}

		public Object f() {
			return label;
		}

		public boolean c() {
			return snap;
		}

		public xf g() {
			return mode;
		}
	}
}
