package y.h;

import y.geom.OrientedRect;

/**
 * The layout of an edge label as the view holds it (graph.view.EdgeLabel): the model that places
 * it, its parameter in the model and its box.
 */
public interface EdgeLabelLayout {
	EdgeLabelModel getLabelModel();

	Object getModelParameter();

	/**
	 * The label's box, possibly turned; its angle reads as in OrientedRect.
	 */
	OrientedRect getOrientedBox();
}
