package y.b;

import y.base.NodeCursor;
import y.base.ObjectCursor;

/**
 * A list of nodes under the obfuscated member names; as a list of objects it is a db.
 */
public class z extends db {
	public z() {
	}

	public z(y_2 node) {
		add(node);
	}

	public z(z nodes) {
		addAll(nodes);
	}

	public z(f c) {
		// The cursor is used up: it ends past its last node.
		b(c);
	}

	// adds the nodes of the cursor at the end
	public void b(f c) {
		for (; c.d(); c.c())
			add(c.j());
	}

	public y.base.NodeCursor vf() {
		return cursor();
	}

	// the first node; the first node taken off the list; the node added at the end
	public y_2 uf() {
		return (y_2) first();
	}

	public y_2 wf() {
		// Takes the node off the head of the list.
		return (y_2) pop();
	}

	public void t(y_2 node) {
		add(node);
	}

	// turns the order round
	public void ff() {
		reverse();
	}

	// removes the node the cursor points at and gives it
	public y_2 c(f c) {
		// The cursor must be an ObjectCursor.
		return (y_2) removeAt((ObjectCursor) c);
	}
}
