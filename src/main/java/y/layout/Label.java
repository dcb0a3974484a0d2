package y.layout;

import y.geom.OrientedBox;

/**
 * The layout of an edge label: its model, its place in the model, its box and its style. y() is
 * the box under the obfuscated name (y.h.l_2).
 */
public interface Label extends EdgeOwner, y.h.l_2 {
	LabelSolver getSolver();

	Object getParameter();

	OrientedBox getBox();

	LabelStyle getStyle();

	/**
	 * A new m around the box on each call.
	 */
	default y.j.m y() {
		return new y.j.m(getBox());
	}
}
