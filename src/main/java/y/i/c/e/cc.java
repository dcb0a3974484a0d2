package y.i.c.e;

import y.b.f;
import y.b.y_2;
import y.base.Node;
import y.view.b.b;

/**
 * Tells the writer of a view graph the grouping of its nodes, as its hierarchy gives it: the
 * nodes in each group node, whose element holds them in a graph of its own.
 */
public class cc implements y.i.c.c.gb {
	private final b hierarchy;

	public cc(b hierarchy, y.b.e graph) {
		this.hierarchy = hierarchy;
	}

	public f b(y_2 parent) {
		// Parents are cast to y.base.Node, so every node given must be one; the children come back
		// as their node set.
		return hierarchy.getChildren((Node) parent).nodes();
	}

	public boolean c(y_2 node) {
		return hierarchy.y(node);
	}
}
