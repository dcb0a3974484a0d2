package y.view;

import y.b.y_2;

/**
 * Selection helpers of a view graph: c(graph, node) selects the node.
 */
public class zb {
	private zb() {
	}

	public static void c(kd graph, y_2 node) {
		graph.b(node, true);
	}
}
