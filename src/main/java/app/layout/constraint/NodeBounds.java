package app.layout.constraint;

import y.geom.Offset;
import y.layout.NodeLabelLayout;
import y.layout.NodeLayout;

/**
 * The boxes of node labels, under the name the label routing reads them by; y.layout.NodeBounds
 * gives them.
 */
class NodeBounds {
	private NodeBounds() {
	}

	static Offset getLabelBounds(NodeLabelLayout label, NodeLayout node) {
		// Forwards unchanged, so both names give the same box.
		return y.layout.NodeBounds.getLabelBounds(label, node);
	}
}
