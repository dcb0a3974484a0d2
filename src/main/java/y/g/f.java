package y.g;

import y.algo.SpanningTrees;
import y.base.DataMap;

/**
 * Spanning trees under the obfuscated names.
 */
public class f extends SpanningTrees {
	private f() {
	}

	// the edges of a spanning forest of least total cost
	public static y.b.b b(y.b.e graph, y.b.k cost) {
		return minimumSpanningTree(graph, (DataMap) cost);
	}
}
