package layout.hierarchic.samelayer;

import java.util.HashMap;

/**
 * Keys, flags and edge tags shared by the steps of the hierarchic layout.
 */
public class Flags {
	// only steers odd loop exits; stays false
	public static boolean halt;
	// graph -> its GroupingSupport
	public static final Object GROUPING_DPKEY = "groupingSupport";
	// graph -> its OrderingOptions
	public static final Object OPTIONS_KEY = "layout.hierarchic.samelayer.Flags.OPTIONS";

	/**
	 * Only static members; no instances.
	 */
	private Flags() {
	}

	/**
	 * The weight of an edge, its priority.
	 */
	public static double weightOf(EdgeData data) {
		// 0 for an edge whose priority was never set.
		return data.priority();
	}

	/**
	 * The tags of the edges, by edge.
	 */
	public static class EdgeStyles extends HashMap {
	}

	/**
	 * A tag of an edge; MARKED, of value 1, marks the edges whose path is to be kept simple.
	 */
	public static class EdgeTag {
		/**
		 * EdgeTag has no equals, so a new EdgeTag(1) is not MARKED; compare by value().
		 */
		public static final EdgeTag MARKED = new EdgeTag(1);

		private final int value;

		public EdgeTag(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}
}
