package y.b;

import y.base.PointList;

/**
 * A list of nodes under the obfuscated member names.
 */
public class z extends PointList {
	public z() {
	}

	public z(y_2 node) {
		add(node);
	}

	public z(f c) {
		for (; c.d(); c.c())
			add(c.j());
	}

	public f vf() {
		return cursor();
	}

	// removes the node the cursor points at and gives it
	public y_2 c(f c) {
		return (y_2) removeAt((y.base.ObjectCursor) c);
	}
}
