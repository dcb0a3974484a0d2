package y.g;

import y.b.ab;
import y.b.i;
import y.b.y_2;
import y.b.z;

/**
 * Breadth-first search under the obfuscated names.
 */
public class eb {
	private eb() {
	}

	// gives each node its distance in edges from the nearest start node, edge directions
	// ignored; nodes not reached keep their value
	public static void b(y.b.e graph, z starts, y.b.j layer) {
		// Indexed by node index, so graph.g() has to exceed every index.
		boolean[] seen = new boolean[graph.g()];
		z queue = new z();
		for (y.b.f c = starts.vf(); c.d(); c.c())
			if (!seen[c.j().s()]) {
				seen[c.j().s()] = true;
				layer.b(c.j(), 0);
				queue.add(c.j());
			}
		// The cursor reaches nodes added behind it, so the list serves as the queue in order of
		// distance.
		for (y.b.f c = queue.vf(); c.d(); c.c()) {
			y_2 node = c.j();
			for (ab ec = node.j(); ec.d(); ec.c()) {
				i edge = ec.l();
				y_2 other = edge.y() == node ? edge.w() : edge.y();
				if (!seen[other.s()]) {
					seen[other.s()] = true;
					layer.b(other, layer.b(node) + 1);
					queue.add(other);
				}
			}
		}
	}
}
