package y.h;

/**
 * The settings of a layout by partitions, in which each partition of the graph is laid out by one
 * layouter, then the partitions are placed and the edges between them routed. Under the
 * obfuscated names: b(finder) sets how the partitions are found, c(layouter) and wf() the layouter
 * of a partition, b(placer) and slb() how the partitions are placed, b(router) and qlb() how the
 * edges between them are routed.
 */
public class mb {
	private _f finder;
	private Object layouter;
	private _b placer;
	private _e router;

	public void b(_f partitionFinder) {
		finder = partitionFinder;
	}

	/**
	 * Typed Object, so any layouter is accepted; wf() gives it back as set, null until then.
	 */
	public void c(Object partitionLayouter) {
		layouter = partitionLayouter;
	}

	public Object wf() {
		return layouter;
	}

	/**
	 * The b overloads are told apart by argument type, so a bare null argument needs a cast.
	 */
	public void b(_b partitionPlacer) {
		placer = partitionPlacer;
	}

	/**
	 * Null until b(placer) is called; qlb() and wf() are likewise null until set.
	 */
	public _b slb() {
		return placer;
	}

	public void b(_e interEdgeRouter) {
		router = interEdgeRouter;
	}

	public _e qlb() {
		return router;
	}

	/**
	 * The partitions are the connected components.
	 */
	public static class _f {
	}

	/**
	 * The partitions are placed side by side; b() gives the settings of the placement.
	 */
	public static class _b {
		/**
		 * Made once with the placer, so b() always gives the same settings object and changes
		 * through it stay.
		 */
		private final _c settings = new _c();

		public _c b() {
			return settings;
		}
	}

	/**
	 * The settings of the placement: jf(spacing) between the partitions, kf(size) the grid they
	 * go on, e(ratio) the aspect ratio of the whole as width and height.
	 */
	public static class _c {
		/**
		 * Zero until set; no range is checked.
		 */
		private int spacing;
		private int grid;
		private y.j.j ratio;

		public void jf(int partitionSpacing) {
			spacing = partitionSpacing;
		}

		public void kf(int gridSize) {
			grid = gridSize;
		}

		public void e(y.j.j aspectRatio) {
			ratio = aspectRatio;
		}
	}

	/**
	 * How the edges between the partitions are routed.
	 */
	public abstract static class _e {
	}

	/**
	 * The edges between the partitions are routed orthogonally; c() gives the router settings.
	 */
	public static class _g extends _e {
		/**
		 * _g and _i each own their own _d, made together with the router.
		 */
		private final _d router = new _d();

		public _d c() {
			return router;
		}
	}

	/**
	 * The edges between the partitions are routed as straight lines; b(share) sets the share of
	 * the spacing between the partitions kept free around the lines.
	 */
	public static class _h extends _e {
		private double share;

		/**
		 * Stored as given, with no range check.
		 */
		public void b(double freeShare) {
			share = freeShare;
		}
	}

	/**
	 * The edges between the partitions are routed orthogonally on a grid; i() gives the router
	 * settings.
	 */
	public static class _i extends _e {
		private final _d router = new _d();

		public _d i() {
			return router;
		}
	}

	/**
	 * The settings of an edge router: hc(distance) between the edges, b(grid) the grid the routes
	 * go on.
	 */
	public static class _d {
		private int distance;
		/**
		 * Null until b(grid) is called.
		 */
		private app.layout.constraint.ad grid;

		public void hc(int edgeDistance) {
			distance = edgeDistance;
		}

		public void b(app.layout.constraint.ad routeGrid) {
			grid = routeGrid;
		}
	}
}
