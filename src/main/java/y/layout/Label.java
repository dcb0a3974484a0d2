package y.layout;

import y.geom.OrientedBox;

/**
 * The layout of an edge label: its model, its place in the model, its box and its style.
 */
public interface Label extends EdgeOwner {
	LabelSolver getSolver();

	Object getParameter();

	OrientedBox getBox();

	LabelStyle getStyle();
}
