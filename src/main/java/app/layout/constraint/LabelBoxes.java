package app.layout.constraint;

import y.base.DataMap;
import y.geom.Offset;
import y.geom.OrientedBox;
import y.j.l;
import y.layout.Bends;
import y.layout.EdgeLabelLayout;
import y.layout.NodeLayout;

/**
 * The boxes of edge labels, and the owners of the obstacles groups of labels placed on routes
 * become (LabelBoxRecord).
 */
class LabelBoxes {
	LabelBoxes() {
	}

	// the box the label's model gives it on the path
	static OrientedBox getLabelBox(EdgeLabelLayout label, Bends path, NodeLayout source, NodeLayout target) {
		// The label keeps its size; only where it sits comes from the model, from the path, the
		// end nodes and the label's parameter.
		return label.getLabelModel().getLabelPlacement(label.getBox().getSize(), path, source, target,
				label.getModelParameter());
	}

	// the box the label's model gives it on the path, grown by the margin on every side
	static Offset getLabelBounds(EdgeLabelLayout label, Bends path, NodeLayout source, NodeLayout target, double margin) {
		l box = getLabelBox(label, path, source, target).b();
		// For example, a 10 by 4 box at (0, 0) with margin 2 gives a 14 by 8 box at (-2, -2).
		return new Offset(box.x - margin, box.y - margin, box.width + 2 * margin, box.height + 2 * margin);
	}

	static Offset getBounds(EdgeLabelLayout label, Bends path, NodeLayout source, NodeLayout target, double margin) {
		return getLabelBounds(label, path, source, target, margin);
	}

	// the owner of the obstacle the group of labels becomes; the factors map edges to how much
	// more than others crossing their labels costs (1 where none is given)
	static LabelBoxRecord createRecord(LabelRouter.RoutedLabel group, DataMap factors) {
		Object edge = group.route.getEdge();
		// The entry is checked for null before getDouble is read, so an edge without a factor, or
		// a missing map, gets 1 rather than what getDouble yields for an absent key.
		return new LabelBoxRecord(factors == null || factors.get(edge) == null ? 1 : factors.getDouble(edge));
	}

	/**
	 * A group of labels placed on a route as the owner of its obstacle: crossing it costs the
	 * obstacle's cost times the factor.
	 */
	static class LabelBoxRecord {
		private final double factor;

		LabelBoxRecord(double factor) {
			this.factor = factor;
		}

		double getCostFactor() {
			return factor;
		}
	}
}
