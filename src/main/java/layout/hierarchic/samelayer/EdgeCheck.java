package layout.hierarchic.samelayer;

import y.base.Edge;
import y.layout.Bend;

/**
 * Tells which edges the layering reversed, so that their north and south sides are swapped.
 */
public interface EdgeCheck {
	boolean isReversed(Edge edge);

	/**
	 * Whether the sides of the bend given to the edge are to be read swapped: the edge was
	 * reversed. False without a check.
	 */
	static boolean check(LayoutData data, EdgeCheck check, Edge edge, Bend bend) {
		// Short-circuits, so isReversed is never called when no check is given.
		return check != null && check.isReversed(edge);
	}
}
