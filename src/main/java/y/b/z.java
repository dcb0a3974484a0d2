package y.b;

import y.base.PointList;

/**
 * A list of nodes under the obfuscated member names.
 */
public class z extends PointList {
	public z() {
	}

	public z(f c) {
		for (; c.d(); c.c())
			add(c.j());
	}

	public f vf() {
		return cursor();
	}
}
