package y.f.b;

import y.b.y_2;
import y.base.Node;
import y.util.queue.NodePriorityQueue;

/**
 * A priority queue of nodes with int keys under the obfuscated names: b(node, key) adds a node,
 * e() whether it is empty, d() takes off a node with the smallest key, c(node) the key of a node,
 * c(node, key) gives it a new key, d(node) takes it off.
 */
public class e extends NodePriorityQueue {
	public e(y.b.e graph) {
		super(graph);
	}

	public void b(y_2 node, int key) {
		// The node has to be a y.base.Node, or the cast throws ClassCastException.
		add((Node) node, key);
	}

	public boolean e() {
		return isEmpty();
	}

	public y_2 d() {
		return pollMin();
	}

	public int c(y_2 node) {
		// Keys go in as int, so the cast gives back the key that was set.
		return (int) getKey((Node) node);
	}

	public void c(y_2 node, int key) {
		update((Node) node, key);
	}

	public void d(y_2 node) {
		remove((Node) node);
	}
}
