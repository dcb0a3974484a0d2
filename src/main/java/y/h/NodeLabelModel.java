package y.h;

import y.geom.OrientedBox;
import y.geom.Size;
import y.layout.NodeLayout;

/**
 * A node label model (y.layout.NodeLabelModel) under the names the view's labels call it by.
 */
public interface NodeLabelModel extends y.layout.NodeLabelModel {
	default Object getDefaultParameter() {
		return defaultParameter();
	}

	default OrientedBox getLabelPlacement(Size labelSize, NodeLayout node, Object parameter) {
		return new OrientedBox(createBox(labelSize, node, parameter));
	}

	default Object createModelParameter(OrientedBox box, NodeLayout node) {
		return createParameter(box, node);
	}
}
