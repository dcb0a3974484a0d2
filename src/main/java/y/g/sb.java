package y.g;

import shortestpath.MinDistanceLayering;
import y.base.DataMap;
import y.base.NodeMap;

/**
 * The rank assignment under the obfuscated names.
 */
public class sb {
	private sb() {
	}

	// ranks the nodes so that each edge spans at least its minimum length while the sum of the
	// spans, each times the weight of its edge, is as small as possible; a null map gives 1 for
	// every edge; stops with the best ranks found when the time limit, in milliseconds, is reached;
	// the graph has to be connected and acyclic; returns the number of ranks
	public static int b(y.b.e graph, y.b.j ranks, y.b.k minLengths, y.b.k weights, long timeLimit) {
		// weights goes before minLengths here, the other order from this method's parameters.
		return MinDistanceLayering.compute(graph, (NodeMap) ranks, (DataMap) weights, (DataMap) minLengths, timeLimit);
	}
}
