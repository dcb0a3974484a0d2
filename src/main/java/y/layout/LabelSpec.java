package y.layout;

import y.geom.OrientedRectangle;
import y.geom.Size;

/**
 * The layout of a node label: its model, its place in the model and its box.
 */
public interface LabelSpec extends NodeOwner {
	LabelModel model();

	Object parameter();

	OrientedRectangle box();

	default Size size() {
		return box().size();
	}
}
