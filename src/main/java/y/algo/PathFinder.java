package y.algo;

import y.base.DataMap;
import y.base.EdgeList;
import y.base.Graph;

/**
 * The spanning trees under the name the layer assigners use.
 */
public class PathFinder extends SpanningTrees {
	private PathFinder() {
	}

	public static EdgeList spanningTree(Graph graph, DataMap cost) {
		// Edges of equal cost keep their graph order.
		return minimumSpanningTree(graph, cost);
	}
}
