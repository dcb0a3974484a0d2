package app.layout.constraint;

import y.geom.Offset;
import y.j.l;
import y.layout.Bends;
import y.layout.EdgeLabelLayout;
import y.layout.NodeLayout;

/**
 * The boxes of edge labels.
 */
class LabelBoxes {
	private LabelBoxes() {
	}

	// the box the label's model gives it on the path, grown by the margin on every side
	static Offset getLabelBounds(EdgeLabelLayout label, Bends path, NodeLayout source, NodeLayout target, double margin) {
		l box = label.getLabelModel().getLabelPlacement(label.getBox().getSize(), path, source, target,
				label.getModelParameter()).b();
		return new Offset(box.x - margin, box.y - margin, box.width + 2 * margin, box.height + 2 * margin);
	}
}
