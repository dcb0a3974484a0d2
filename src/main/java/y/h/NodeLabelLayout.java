package y.h;

import y.geom.OrientedRect;

/**
 * The layout of a node label as the view holds it (graph.view.NodeLabel): the model that places it,
 * its parameter in the model and its box.
 */
public interface NodeLabelLayout {
	NodeLabelModel getLabelModel();

	/**
	 * Read together with getLabelModel(); the parameter is given to that model.
	 */
	Object getModelParameter();

	OrientedRect getOrientedBox();
}
