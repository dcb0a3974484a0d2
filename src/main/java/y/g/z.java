package y.g;

import y.b.ab;
import y.b.y_2;

/**
 * The bipartite test under the obfuscated names.
 */
public class z {
	private z() {
	}

	// whether the nodes can be split in two sides with every edge between the sides, edge
	// directions ignored
	public static boolean b(y.b.e graph) {
		int[] side = new int[graph.g()];
		for (y.b.f c = graph.n(); c.d(); c.c()) {
			if (side[c.j().s()] != 0)
				continue;
			// Sides are 1 and -1, with 0 for a node not yet reached; each component starts on side
			// 1.
			side[c.j().s()] = 1;
			y.b.z queue = new y.b.z(c.j());
			for (y.b.f q = queue.vf(); q.d(); q.c()) {
				y_2 node = q.j();
				for (ab ec = node.j(); ec.d(); ec.c()) {
					y_2 other = ec.l().e(node);
					// A self-loop has both ends on one side, so it makes the result false.
					if (side[other.s()] == side[node.s()])
						return false;
					if (side[other.s()] == 0) {
						side[other.s()] = -side[node.s()];
						queue.add(other);
					}
				}
			}
		}
		return true;
	}
}
