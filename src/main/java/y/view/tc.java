package y.view;

import y.base.Edge;
import y.base.Graph;
import y.base.Node2;

/**
 * The copies of a view graph's parts.
 */
public class tc {
	private tc() {
	}

	/**
	 * Copies nodes and edges from one view graph into another: each copy gets a copy of the
	 * original's realizer.
	 */
	public static class _b implements y.f.tb._f {
		public Graph createGraph() {
			return new kd();
		}

		public Node2 copyNode(Graph copy, Node2 node) {
			// Both graphs must be kd, or the casts throw ClassCastException.
			return (Node2) ((kd) copy).c(((kd) node.getGraph()).ib(node).g());
		}

		public Edge copyEdge(Graph copy, Node2 source, Node2 target, Edge edge) {
			return (Edge) ((kd) copy).b(source, target, ((kd) edge.getGraph()).z(edge).ce());
		}
	}
}
