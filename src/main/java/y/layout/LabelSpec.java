package y.layout;

import y.geom.OrientedRectangle;
import y.geom.Size;

/**
 * The layout of a node label: its model, its place in the model and its box.
 */
public interface LabelSpec extends NodeOwner, NodeLabelLayout {
	LabelModel model();

	Object parameter();

	OrientedRectangle box();

	default Size size() {
		// The size always comes from the current box, so there is no second size to keep in step
		// with it.
		return box().size();
	}

	default y.j.m y() {
		return new y.j.m(box());
	}

	default LabelModel ac() {
		return model();
	}

	default Object zb() {
		return parameter();
	}
}
