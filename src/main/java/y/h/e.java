package y.h;

import y.base.PointList;
import y.geom.OrientedBox;
import y.geom.OrientedRectangle;
import y.geom.Size;
import y.layout.LabelModel;
import y.layout.LabelSpec;
import y.layout.NodeLayout;

/**
 * The node label model that puts a label anywhere: the parameter (an Offset) is the upper left
 * corner of the label's box relative to the node's.
 */
public class e implements NodeLabelModel {
	public static class Offset {
		private double x, y;

		public Offset(double x, double y) {
			// moveTo changes the offset in place, so a parameter that several labels share changes
			// for all of them.
			moveTo(x, y);
		}

		public void moveTo(double x, double y) {
			this.x = x;
			this.y = y;
		}

		public double getX() {
			return x;
		}

		public double getY() {
			return y;
		}
	}

	public Object defaultParameter() {
		return new Offset(0, 0);
	}

	public OrientedRectangle createBox(Size labelSize, NodeLayout node, Object parameter) {
		// The parameter must be an Offset; null throws a NullPointerException on the next line.
		Offset offset = (Offset) parameter;
		// Adds the offset to the node's upper left corner. E.g. a node at (40, 20) with offset (5,
		// -12) gives a box at (45, 8).
		return new OrientedBox(node.getX() + offset.x, node.getY() + offset.y, labelSize.width, labelSize.height);
	}

	public Object createParameter(OrientedRectangle box, NodeLayout node) {
		y.geom.Offset bounds = box.getBounds();
		// Inverse of createBox: the corner of the box's bounds minus the node's corner.
		return new Offset(bounds.x - node.getX(), bounds.y - node.getY());
	}

	// the label's place as it is
	public PointList createCandidates(LabelSpec label, NodeLayout node) {
		return LabelModel.candidateAt(this, label, node);
	}
}
