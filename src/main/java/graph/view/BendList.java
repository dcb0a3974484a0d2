package graph.view;

import y.base.PointList;

/**
 * A list of bends, in path order for the bends of an edge.
 */
public class BendList extends PointList {
	public PortCursor bends() {
		return new BendListCursor();
	}

	class BendListCursor extends ListCursor implements PortCursor {
		public Bend bend() {
			return (Bend) current();
		}
	}
}
