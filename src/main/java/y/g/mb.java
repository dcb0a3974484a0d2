package y.g;

import java.util.Iterator;

import y.b.ab;
import y.b.y_2;
import y.base.EdgeList;
import y.base.NodeList;

/**
 * A fragment of a graph for the planarity test: a piece that hangs on a path, made of the nodes
 * off the path that reach each other without passing it (b(node) adds one) and all their edges,
 * or of a single edge between two path nodes (b(edge) adds an edge). c(graph) hides the fragment
 * and b(graph) shows it again; c() tells whether it is a plain path between two path nodes, which
 * needs no test of its own. b(positions, owners) marks the fragment as owner of each of its edges
 * at a path node; b() and b(node) keep its node in the graph of conflicting fragments.
 */
class mb {
	private final EdgeList edges = new EdgeList();
	private final NodeList nodes = new NodeList();
	private y.f.z hider;
	private y_2 conflictNode;

	void b(y.b.i edge) {
		edges.add(edge);
	}

	void c(y_2 node) {
		nodes.add(node);
	}

	ab d() {
		return edges.edges();
	}

	// each node of a plain path has two edges in it
	boolean c() {
		// A fragment of a single edge has no nodes here, so it counts as a plain path.
		for (Iterator it = nodes.iterator(); it.hasNext();) {
			Object node = it.next();
			int degree = 0;
			for (Iterator e = edges.iterator(); e.hasNext();) {
				y.b.i edge = (y.b.i) e.next();
				// A self-loop at the node counts 2.
				degree += (edge.y() == node ? 1 : 0) + (edge.w() == node ? 1 : 0);
			}
			// Only the fragment's own nodes are checked; the path nodes at its ends may have any
			// degree.
			if (degree != 2)
				return false;
		}
		return true;
	}

	void c(y.b.e graph) {
		hider = new y.f.z(graph);
		for (Iterator it = edges.iterator(); it.hasNext();)
			hider.d((y.b.i) it.next());
		hider.b(nodes);
	}

	void b(y.b.e graph) {
		if (hider != null)
			hider.k();
		hider = null;
	}

	// positions holds the path nodes
	void b(y.b.j positions, y.b.l owners) {
		for (Iterator it = edges.iterator(); it.hasNext();) {
			y.b.i edge = (y.b.i) it.next();
			// positions gives non-null only for path nodes, so only edges touching the path get an
			// owner.
			if (positions.e(edge.y()) != null || positions.e(edge.w()) != null)
				owners.b(edge, this);
		}
	}

	y_2 b() {
		return conflictNode;
	}

	void b(y_2 node) {
		conflictNode = node;
	}
}
