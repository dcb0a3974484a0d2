package y.view.realizers;

import java.util.HashMap;

import graph.view.GraphView;
import y.b.i;
import y.b.y_2;
import y.base.Cursor;
import y.base.Edge;
import y.base.Graph;
import y.base.Node;
import y.base.Node2;
import y.base.NodeList;
import y.base.NodeList2;

/**
 * The node hierarchy of a graph, as app.balloon.BalloonModel keeps it (a node's parent group
 * under BalloonModel.PARENT_KEY; the top level lies below the root, null), with a walk through it.
 */
public class CursorHandler extends y.view.hierarchy.HierarchySupport {
	// read by loops as a guard; stays 0
	public static int DISPLAY_OUTSETS_ON_DRAG;

	/**
	 * Made per edge on the first call of f and kept as long as this handler. forGraph makes a new
	 * handler on each call, so handlers do not share these values.
	 */
	private final HashMap edgeValues = new HashMap();

	public interface NodeVisitor {
		void visit(Node node);
	}

	/**
	 * The nodes in a group: a list, and a cursor over it that starts at its first node.
	 */
	public static class Children extends NodeList2 implements Cursor {
		private final Cursor cursor;

		Children(NodeList nodes) {
			super(nodes.nodes());
			// The list's own cursor is taken after super has filled the list, so it starts at the
			// first node.
			cursor = nodes();
		}

		public boolean ok() {
			return cursor.ok();
		}

		public void next() {
			cursor.next();
		}

		public void prev() {
			cursor.prev();
		}

		public <T> T current() {
			return cursor.current();
		}

		public Node2 node() {
			return cursor.node();
		}

		public void toFirst() {
			cursor.toFirst();
		}

		public void toLast() {
			cursor.toLast();
		}
	}

	CursorHandler(Graph graph) {
		super(graph);
	}

	// the nodes in the group as a list that is also a cursor (NodeBoundsProvider walks it as one)
	public Children getChildren(Node group) {
		return new Children(super.getChildren(group));
	}

	// whether the edge's realizer is selected; an edge of a graph that is no view is not
	public boolean isSelected(Edge edge) {
		// Only a GraphView has edge realizers to ask.
		return getGraph() instanceof GraphView && ((GraphView) getGraph()).getEdgeRealizer(edge).isSelected();
	}

	// a folder is a closed group: a group node whose realizer (in a view) is collapsed
	public boolean isFolderNode(Node node) {
		// Only a y.h.bd graph gives realizers; in any other graph no node is a folder.
		Object realizer = getGraph() instanceof y.h.bd ? ((y.h.bd) getGraph()).y(node) : null;
		return isGroupNode(node) && realizer instanceof GroupNodeRealizer && ((GroupNodeRealizer) realizer).isCollapsed();
	}

	// whether the ends of the edge lie in different groups
	public boolean isInterEdge(Edge edge) {
		// Two top-level nodes both have the parent null, so an edge between them is not an
		// inter-edge.
		return getParent(edge.source()) != getParent(edge.target());
	}

	public boolean d(y_2 node) {
		return isFolderNode((Node) node);
	}

	public boolean y(y_2 node) {
		return isGroupNode((Node) node);
	}

	public boolean h(i edge) {
		return isInterEdge((Edge) edge);
	}

	// no folder stands for the nodes of this hierarchy, so the ends stand for themselves
	public y_2 c(i edge) {
		return edge.y();
	}

	public y_2 b(i edge) {
		return edge.w();
	}

	public _b f(i edge) {
		_b values = (_b) edgeValues.get(edge);
		if (values == null)
			edgeValues.put(edge, values = new _b());
		return values;
	}

	// the hierarchy of the graph; a view has one without groups too; null for another graph whose
	// nodes are not grouped
	public static CursorHandler forGraph(Graph graph) {
		return isGrouped(graph) || graph instanceof GraphView ? new CursorHandler(graph) : null;
	}

	// the root of the graph's hierarchy
	public Node getRoot(Graph graph) {
		return getRoot();
	}

	// visits the nodes below the root, each before the nodes in it, and first the root when it is a node
	public void traverse(Node root, NodeVisitor visitor) {
		// The null root is the top level; it is not a node, so it is not visited.
		if (root != null)
			visitor.visit(root);
		// The recursion goes as deep as the groups are nested.
		for (Cursor c = getChildren(root).nodes(); c.ok(); c.next())
			traverse(c.node(), visitor);
	}
}
