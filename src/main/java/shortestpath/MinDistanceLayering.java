package shortestpath;

import y.base.DataMap;
import y.base.Graph;
import y.base.NodeMap;

/**
 * Layers a graph so that each edge spans at least its minimum distance while the sum of the edge
 * spans, each times the weight of its edge, is as small as possible.
 */
public class MinDistanceLayering {
	/**
	 * No instances; both methods are static.
	 */
	private MinDistanceLayering() {
	}

	// weights and distances are read per edge, 1 where a map is null; the graph has to be
	// connected and must not hold a cycle; the layers start at 0, and their number is returned
	public static int compute(Graph graph, NodeMap layers, DataMap weights, DataMap minDistances) {
		// A new NetworkSimplex per call, so nothing is shared between calls.
		return new NetworkSimplex().rank(graph, layers, weights, minDistances);
	}

	// the same, stopping with the best layers found when the time limit, in milliseconds, is reached
	public static int compute(Graph graph, NodeMap layers, DataMap weights, DataMap minDistances, long timeLimit) {
		// Same as the method above, with a time limit passed on to rank.
		return new NetworkSimplex().rank(graph, layers, weights, minDistances, timeLimit);
	}
}
