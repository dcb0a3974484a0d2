package y.g;

import y.algo.Cycles;

/**
 * Cycles of graphs under the obfuscated names.
 */
public class j {
	private j() {
	}

	// the edges of a cycle in their order round it, following the edge directions if directed is
	// set; an empty list if there is none
	public static y.b.b b(y.b.e graph, boolean directed) {
		return Cycles.findCycle(graph, directed);
	}
}
