package y.layout;

import y.base.Node;
import y.geom.Offset;

/**
 * The boxes of nodes.
 */
public class NodeBounds {
	private NodeBounds() {
	}

	public static Offset boundsOf(LayoutGraph graph, Node node) {
		return graph.getBounds(node);
	}
}
