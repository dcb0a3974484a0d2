package y.h.r;

import java.util.HashSet;

import app.balloon.BalloonModel;
import y.b.y_2;
import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;

/**
 * The grouping of a graph's nodes under the obfuscated names: b() the root, b(node) or c(node)
 * whether a node is a group, d(node) its parent, f(node) its children, i(node) all nodes below it, b(a, b)
 * the innermost group holding both, g(group) and e(group) the edges that enter and leave the
 * group from and to nodes outside it, e() the graph, c() disposes; static b(graph) whether the
 * graph has no group, d(graph) whether it carries a grouping.
 */
public class m extends BalloonModel {
	public m(y.b.e graph) {
		super(graph);
	}

	public static boolean b(y.b.e graph) {
		return isFlat(graph);
	}

	public static boolean d(y.b.e graph) {
		return isGrouped(graph);
	}

	public y_2 b() {
		return getRoot();
	}

	public boolean b(y_2 node) {
		return isGroupNode((Node) node);
	}

	// whether the node is a group that holds nodes
	public boolean c(y_2 node) {
		return hasChildren((Node) node);
	}

	public y_2 d(y_2 node) {
		return getParent((Node) node);
	}

	public y.b.z f(y_2 node) {
		return getChildren((Node) node);
	}

	public y.b.z i(y_2 node) {
		return getDescendants((Node) node);
	}

	public y_2 b(y_2 a, y_2 b) {
		return getCommonAncestor((Node) a, (Node) b);
	}

	public y.b.e e() {
		// The model's graph must also be a y.b.e, or the cast throws.
		return (y.b.e) getGraph();
	}

	public void c() {
		dispose();
	}

	public y.b.b g(y_2 group) {
		return crossing(group, true);
	}

	public y.b.b e(y_2 group) {
		return crossing(group, false);
	}

	// the edges with their target (entering) or their source (leaving) below the group and the
	// other end outside it
	private y.b.b crossing(y_2 group, boolean entering) {
		// getDescendants holds every node below the group at any depth, so edges among nested
		// children stay inside.
		y.base.NodeList2 below = getDescendants((Node) group);
		// A hash set keeps each inside test constant-time rather than a scan of the list.
		HashSet inside = new HashSet(below);
		y.b.b result = new y.b.b();
		for (Cursor c = below.nodes(); c.ok(); c.next())
			for (EdgeCursor ec = entering ? c.node().inEdges() : c.node().outEdges(); ec.ok(); ec.next()) {
				Edge e = ec.edge();
				// Edges whose other end is also below the group, self-loops included, are skipped.
				if (!inside.contains(e.opposite(c.node())))
					result.add(e);
			}
		return result;
	}
}
