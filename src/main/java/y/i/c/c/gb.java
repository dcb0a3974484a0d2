package y.i.c.c;

import y.b.f;
import y.b.y_2;

/**
 * The grouping of the nodes of a graph, for its writer: b(parent) the nodes directly in the group
 * (null for the top level), which the writer puts into a graph inside the group's node element;
 * c(node) whether the node holds such a graph.
 */
public interface gb {
	f b(y_2 parent);

	boolean c(y_2 node);
}
