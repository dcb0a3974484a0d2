package y.b;

/**
 * A cursor over edges: d() tells whether it points at one, l() gives it, c() moves on.
 */
public interface ab {
	boolean d();

	void c();

	i l();
}
