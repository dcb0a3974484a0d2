package y.layout;

import y.base.Node;
import y.geom.Offset;

/**
 * The boxes nodes take up in a layout.
 */
public class LayoutBounds {
	private LayoutBounds() {
	}

	// the node's box with the margins it keeps free around it (NodeBox)
	public static Offset getExtendedBounds(LayoutGraph graph, Node node) {
		Offset box = graph.getBounds(node);
		NodeBox m = NodeBox.of(graph, node);
		// Box (10, 10, 20, 20) with top 5, left 3, bottom 1 and right 2 gives (7, 5, 25, 26).
		return new Offset(box.x - m.left, box.y - m.top, box.width + m.left + m.right, box.height + m.top + m.bottom);
	}
}
