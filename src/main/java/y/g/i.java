package y.g;

import y.b.ab;
import y.b.y_2;
import y.base.Edge;
import y.base.EdgeList;

/**
 * Paths between two nodes under the obfuscated names.
 */
public class i {
	private i() {
	}

	// the edges of a path with the fewest edges from s to t, in their order from s, following the
	// edge directions if directed is set; an empty list if t cannot be reached
	public static y.b.b b(y.b.e graph, y_2 s, y_2 t, boolean directed) {
		Edge[] via = new Edge[graph.g()];
		boolean[] seen = new boolean[graph.g()];
		y.b.z queue = new y.b.z(s);
		seen[s.s()] = true;
		// Stops once t is seen; the rest of the queue is not read.
		for (y.b.f c = queue.vf(); c.d() && !seen[t.s()]; c.c()) {
			y_2 node = c.j();
			for (ab ec = directed ? node.h() : node.j(); ec.d(); ec.c()) {
				// e(node) gives the edge's other end, so an undirected walk takes in-edges too.
				y_2 other = ec.l().e(node);
				if (!seen[other.s()]) {
					seen[other.s()] = true;
					// The edge that first reached each node; following these from t leads back to
					// s.
					via[other.s()] = (Edge) ec.l();
					queue.add(other);
				}
			}
		}
		EdgeList path = new EdgeList();
		// With s equal to t the loop ends at once and the list stays empty.
		if (seen[t.s()])
			for (y_2 node = t; node != s; node = via[node.s()].e(node))
				path.addFirst(via[node.s()]);
		return path;
	}
}
