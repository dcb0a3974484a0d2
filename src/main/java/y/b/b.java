package y.b;

import y.base.EdgeCursor;
import y.base.PointList;

/**
 * A list of edges under the obfuscated member names.
 */
public class b extends PointList {
	public b() {
	}

	public b(ab c) {
		for (; c.d(); c.c())
			add(c.l());
	}

	public EdgeListCursor cursor() {
		return new EdgeListCursor();
	}

	public EdgeCursor sf() {
		return cursor();
	}

	// the first and the last edge
	public i rf() {
		return (i) first();
	}

	public i qf() {
		return (i) last();
	}
}
