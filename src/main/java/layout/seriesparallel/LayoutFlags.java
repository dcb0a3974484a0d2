package layout.seriesparallel;

import y.layout.LayoutGraph;

/**
 * The series-parallel layout's guard flags and keys, and its test of a graph. The guards only
 * steer odd loop exits and stay false; node -> Comparator of its out-edges under COMPARATOR_KEY.
 */
class LayoutFlags {
	static boolean flag;
	static boolean LOOP_GUARD;

	/**
	 * getEdgeComparator reads this key. A graph without a provider gets no comparator.
	 */
	static final Object COMPARATOR_KEY = "layout.seriesparallel.LayoutFlags.COMPARATOR";

	// whether the graph is series-parallel, see Compactor.compact
	boolean isSeriesParallel(LayoutGraph graph) {
		return Compactor.compact(graph);
	}
}
