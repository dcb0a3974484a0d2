package y.b;

import y.base.EdgeCursor;
import y.base.PointList;

/**
 * A list of edges under the obfuscated member names.
 */
public class b extends PointList {
	public b() {
	}

	// the list of the one edge
	public b(i edge) {
		add(edge);
	}

	public b(ab c) {
		// The cursor is used up: it ends past its last edge.
		b(c);
	}

	public EdgeListCursor cursor() {
		return new EdgeListCursor();
	}

	public EdgeCursor sf() {
		return cursor();
	}

	// adds the edges of the cursor at the end
	public void b(ab c) {
		for (; c.d(); c.c())
			add(c.l());
	}

	// adds the edges of the list at the end
	public void b(b edges) {
		addAll(edges);
	}

	// the first and the last edge
	public i rf() {
		// The element is cast to i, so the list must hold only edges.
		return (i) first();
	}

	public i qf() {
		return (i) last();
	}

	// the first cell, the element at the index; adds at the head and at the end
	public y.base.ListCell mf() {
		return firstCell();
	}

	public Object d(int index) {
		return elementAt(index);
	}

	public void s(Object o) {
		// push puts the edge at the head, not the end.
		push(o);
	}

	public y.base.ListCell v(Object o) {
		add(o);
		// add appends, so lastCell is the cell of this edge.
		return lastCell();
	}
}
