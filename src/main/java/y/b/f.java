package y.b;

/**
 * A cursor over nodes: d() tells whether it points at one, j() gives it, c() moves on, f() goes
 * back to the first, g() counts the nodes.
 */
public interface f {
	boolean d();

	void c();

	/**
	 * Narrowed by y.b.Cursor to Node.
	 */
	y_2 j();

	void f();

	int g();
}
