package y.h.g.b.b;

import app.balloon.BalloonModel;
import y.base.Cursor;
import y.base.Graph;
import y.base.Node;

/**
 * Builds the group hierarchy of a graph from its grouping (BalloonModel): b(graph).
 */
public class g {
	private g() {
	}

	public static b b(y.h.bd graph) {
		BalloonModel model = new BalloonModel((Graph) graph);
		b tree = new b();
		// the descendants come after the groups holding them
		for (Cursor c = model.getDescendants(null).nodes(); c.ok(); c.next()) {
			Node parent = model.getParent(c.node());
			// A parent must already have an item, which that order provides; otherwise above is
			// null and the next line throws.
			o above = parent == null ? tree.root : tree.b(parent);
			// add sets the depth and c sets the link; both are needed.
			above.c(tree.add(above, c.node(), model.isGroupNode(c.node())));
		}
		return tree;
	}
}
