package y.algo;

import java.util.HashSet;

import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList;

/**
 * Cycles of graphs, edge directions ignored unless asked for.
 */
public class Cycles {
	private Cycles() {
	}

	// the edges of a cycle in their order around it, or an empty list for a graph without one;
	// a breadth-first tree is grown until an edge closes a cycle with it
	public static EdgeList findCycle(Graph graph) {
		Edge[] parent = new Edge[graph.nodeCount()];
		boolean[] seen = new boolean[graph.nodeCount()];
		for (Cursor c = graph.nodes(); c.ok(); c.next()) {
			if (seen[c.node().index()])
				continue;
			NodeList todo = new NodeList();
			todo.add(c.node());
			seen[c.node().index()] = true;
			for (Cursor t = todo.nodes(); t.ok(); t.next()) {
				Node v = t.node();
				for (EdgeCursor ec = v.edges(); ec.ok(); ec.next()) {
					Edge e = ec.edge();
					Node w = e.opposite(v);
					// Skips the tree edge to v, so it is not taken as a cycle of two. A parallel
					// second edge does form one.
					if (e == parent[v.index()])
						continue;
					// A second way to w closes a cycle. A self loop gives the one-edge cycle [e].
					if (seen[w.index()])
						return close(e, v, w, parent);
					seen[w.index()] = true;
					parent[w.index()] = e;
					todo.add(w);
				}
			}
		}
		return new EdgeList();
	}

	// the tree path from their common ancestor down to v, the edge e from v to w and the tree
	// path from w back up
	private static EdgeList close(Edge e, Node v, Node w, Edge[] parent) {
		// v and all of its tree ancestors.
		HashSet above = new HashSet();
		for (Node u = v; u != null; u = up(u, parent))
			above.add(u);
		EdgeList back = new EdgeList();
		Node meet = w;
		// Climbs from w to the first ancestor of v, the lowest node the two paths share.
		for (; !above.contains(meet); meet = up(meet, parent))
			back.add(parent[meet.index()]);
		EdgeList cycle = new EdgeList();
		for (Node u = v; u != meet; u = up(u, parent))
			cycle.addFirst(parent[u.index()]);
		cycle.add(e);
		cycle.addAll(back);
		return cycle;
	}

	private static Node up(Node u, Edge[] parent) {
		// A tree root has no parent edge, so the walk ends at null.
		return parent[u.index()] == null ? null : parent[u.index()].opposite(u);
	}
}
