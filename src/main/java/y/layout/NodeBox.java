package y.layout;

import y.base.DataMap;
import y.base.Node;
import y.geom.Insets;

/**
 * The margins that a layout keeps free around a node.
 */
public class NodeBox extends Insets {
	// node -> Insets of its margins
	public static final Object NODE_MARGIN_KEY = "y.layout.NodeBox.NODE_MARGIN";

	private NodeBox(Insets margins) {
		// Insets takes top, left, bottom, right in this order.
		super(margins.top, margins.left, margins.bottom, margins.right);
	}

	// the node's margins, none where the graph gives none
	public static NodeBox of(LayoutGraph graph, Node node) {
		DataMap margins = graph.getDataProvider(NODE_MARGIN_KEY);
		Object m = margins == null ? null : margins.get(node);
		// Missing margin data or a missing entry gives zero margins, so the extended box is the
		// plain one.
		return new NodeBox(m != null ? (Insets) m : new Insets(0, 0, 0, 0));
	}
}
