package y.layout;

import y.base.PointList;
import y.geom.OrientedRectangle;
import y.geom.Point2D2;
import y.geom.Size;

/**
 * The node label model that takes any box: a parameter keeps the offset of the box's centre from
 * the node's centre and the box's up vector. The default centres an upright label on the node; the
 * only candidate is the label's current place.
 */
public class StandardLabelModel implements LabelModel {
	private static final class Parameter {
		final double dx, dy, upX, upY;

		Parameter(double dx, double dy, double upX, double upY) {
			this.dx = dx;
			this.dy = dy;
			this.upX = upX;
			this.upY = upY;
		}
	}

	public Object defaultParameter() {
		// An up vector of (0, -1) points up the screen, since y grows downwards; the zero offset
		// centres the label.
		return new Parameter(0, 0, 0, -1);
	}

	public OrientedRectangle createBox(Size labelSize, NodeLayout node, Object parameter) {
		// A parameter made by another model fails this cast.
		Parameter p = (Parameter) parameter;
		OrientedRectangle box = new OrientedRectangle(0, 0, labelSize.width, labelSize.height, p.upX, p.upY);
		// Centre = corner + half size + offset. A node at x 10 and 40 wide with dx 5 gives 10 + 20
		// + 5 = 35.
		box.setCenter(node.getX() + node.getWidth() / 2 + p.dx, node.getY() + node.getHeight() / 2 + p.dy);
		return box;
	}

	public Object createParameter(OrientedRectangle box, NodeLayout node) {
		Point2D2 center = box.getCenter();
		// The inverse of createBox: giving the box back to createBox for the same node yields the
		// same centre and up vector.
		return new Parameter(center.x - node.getX() - node.getWidth() / 2, center.y - node.getY() - node.getHeight() / 2, box.getUpX(), box.getUpY());
	}

	public PointList createCandidates(LabelSpec label, NodeLayout node) {
		return LabelModel.candidateAt(this, label, node);
	}
}
