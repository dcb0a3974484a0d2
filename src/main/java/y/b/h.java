package y.b;

/**
 * A cursor over objects: d() tells whether it points at one, e() gives it, c() moves on.
 */
public interface h {
	/**
	 * ab extends this interface, while f declares its own d() and c() with the same signatures.
	 */
	boolean d();

	void c();

	Object e();
}
