package y.view.cursor;

import java.util.ArrayList;
import java.util.Iterator;

import y.base.Cursor;
import y.base.Graph;
import y.base.Node;

/**
 * The node hierarchy of a graph; y.view.realizers.CursorHandler implements it.
 */
public abstract class CursorHandler extends y.view.b.b {
	protected CursorHandler(Graph graph) {
		super(graph);
	}

	// the hierarchy of the graph (y.view.realizers.CursorHandler.forGraph)
	public static CursorHandler getInstance(Graph graph) {
		return y.view.realizers.CursorHandler.forGraph(graph);
	}

	// the root of the graph's hierarchy
	public abstract Node getRoot(Graph graph);

	// the nodes below the root, the nodes in a group before the group (in hit order: a node is
	// found before the group it lies on), siblings in graph order
	public Iterator iterator(Node root) {
		// The whole list is built at once, so hierarchy changes made afterwards do not show in the
		// iterator.
		ArrayList nodes = new ArrayList();
		collect(root, nodes);
		return nodes.iterator();
	}

	private void collect(Node group, ArrayList nodes) {
		for (Cursor c = getChildren(group).nodes(); c.ok(); c.next()) {
			// Recursing before adding puts a group's descendants ahead of the group itself. For a
			// root holding group G, with child a, and then node b, the order is a, G, b.
			collect(c.node(), nodes);
			nodes.add(c.node());
		}
	}
}
