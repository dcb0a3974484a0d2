package y.view.realizers;

import y.base.Cursor;
import y.base.Graph;
import y.base.Node;

/**
 * The node hierarchy of a graph, as app.balloon.BalloonModel keeps it (a node's parent group
 * under BalloonModel.PARENT_KEY; the top level lies below the root, null), with a walk through it.
 */
public class CursorHandler extends y.view.hierarchy.HierarchySupport {
	// read by the first commit's loops as a guard; stays 0
	public static int DISPLAY_OUTSETS_ON_DRAG;

	public interface NodeVisitor {
		void visit(Node node);
	}

	CursorHandler(Graph graph) {
		super(graph);
	}

	// the hierarchy of the graph, null when its nodes are not grouped
	public static CursorHandler forGraph(Graph graph) {
		return isGrouped(graph) ? new CursorHandler(graph) : null;
	}

	// the root of the graph's hierarchy
	public Node getRoot(Graph graph) {
		return getRoot();
	}

	// visits the nodes below the root, each before the nodes in it, and first the root when it is a node
	public void traverse(Node root, NodeVisitor visitor) {
		if (root != null)
			visitor.visit(root);
		for (Cursor c = getChildren(root).nodes(); c.ok(); c.next())
			traverse(c.node(), visitor);
	}
}
