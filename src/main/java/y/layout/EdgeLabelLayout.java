package y.layout;

import y.geom.OrientedBox;

/**
 * The layout of an edge label: its box, its model and its place in the model.
 */
public interface EdgeLabelLayout extends LabelLayout {
	OrientedBox getBox();

	EdgeLabelModel getLabelModel();

	Object getModelParameter();

	default EdgeLabelModel wd() {
		return getLabelModel();
	}
}
