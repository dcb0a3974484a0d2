package y.b;

/**
 * A cursor over edges: d() tells whether it points at one, l() gives it (null past the end; e()
 * as an object), c() moves on.
 */
public interface ab extends h {
	/**
	 * Implementations narrow l() to a concrete edge type, as EdgeCursor does.
	 */
	i l();

	// moves on, from the last edge to the first; the number of edges
	void k();

	int g();

	// goes to the first edge; moves on
	void b();

	void h();
}
