package y.h.q;

import layout.orthogonal.BackEdgeFinder;
import y.base.DataMap;

/**
 * The edges that run against a layering, under the obfuscated names.
 */
public class n {
	private n() {
	}

	// reverses the edges whose source lies in a later layer than their target and gives them
	public static y.b.b b(y.b.e graph, y.b.j layers) {
		// layers must be a DataMap, or the cast throws; the graph's edges are reversed in place.
		return BackEdgeFinder.reverseBackEdges(graph, (DataMap) layers);
	}
}
