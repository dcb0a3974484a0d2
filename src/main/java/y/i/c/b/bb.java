package y.i.c.b;

import y.b.i;
import y.b.y_2;

/**
 * Makes the nodes and edges of the graph read: b(context, parent) a node (in the group node parent
 * when it is read inside one, else null), b(context, source, target) an edge. This one makes them
 * in the graph, flat.
 */
public class bb {
	/**
	 * The parent is not used, so group nodes get no children from this factory.
	 */
	public y_2 b(c context, y_2 parent) {
		return context.j().h();
	}

	public i b(c context, y_2 source, y_2 target) {
		return context.j().b(source, target);
	}
}
