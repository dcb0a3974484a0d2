package y.layout;

import y.base.Node;
import y.geom.Offset;

/**
 * The boxes of nodes and of their labels.
 */
public class NodeBounds {
	private NodeBounds() {
	}

	public static Offset boundsOf(LayoutGraph graph, Node node) {
		return graph.getBounds(node);
	}

	// the upright box around the label its model gives it at the node
	public static Offset getLabelBounds(NodeLabelLayout label, NodeLayout node) {
		// The label must be a LabelSpec, or the cast throws ClassCastException.
		LabelSpec spec = (LabelSpec) label;
		// The box is made anew from the model, not read from the label's stored box.
		return spec.model().createBox(spec.size(), node, spec.parameter()).getBounds();
	}
}
