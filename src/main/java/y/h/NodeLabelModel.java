package y.h;

import y.geom.OrientedBox;
import y.geom.Size;
import y.layout.LabelModel;
import y.layout.NodeLayout;

/**
 * A node label model (y.layout.LabelModel) under the names the view's labels call it by.
 */
public interface NodeLabelModel extends LabelModel, gb {
	default Object getDefaultParameter() {
		return defaultParameter();
	}

	default OrientedBox getLabelPlacement(Size labelSize, NodeLayout node, Object parameter) {
		return new OrientedBox(createBox(labelSize, node, parameter));
	}

	default Object createModelParameter(OrientedBox box, NodeLayout node) {
		return createParameter(box, node);
	}

	default Object b(y.j.m box, wb node) {
		return createModelParameter(box, (NodeLayout) node);
	}
}
