package y.h;

import y.geom.OrientedBox;
import y.geom.OrientedRect;
import y.geom.Size;
import y.layout.NodeLayout;

/**
 * A node label model (y.layout.NodeLabelModel) under the names the view's labels call it by; it gives
 * its boxes as OrientedRect.
 */
public interface NodeLabelModel extends y.layout.NodeLabelModel, gb {
	default Object getDefaultParameter() {
		return defaultParameter();
	}

	default OrientedRect getLabelPlacement(Size labelSize, NodeLayout node, Object parameter) {
		// Wraps the model's own box in a new OrientedRect on each call.
		return new OrientedRect(createBox(labelSize, node, parameter));
	}

	default Object createModelParameter(OrientedBox box, NodeLayout node) {
		return createParameter(box, node);
	}

	/**
	 * The node is cast to NodeLayout; a wb that is not one throws a ClassCastException.
	 */
	default Object b(y.j.m box, wb node) {
		return createModelParameter(box, (NodeLayout) node);
	}
}
