package graph.view;

/**
 * A list of bends, in path order for the bends of an edge.
 */
public class BendList extends y.b.db {
	public PortCursor bends() {
		return new BendListCursor();
	}

	class BendListCursor extends ListCursor implements PortCursor {
		public Bend bend() {
			// The list must hold only Bend objects, or this cast fails.
			return (Bend) current();
		}
	}
}
