package y.i.c.c;

/**
 * The kind of the values of a GraphML key: e, XML content of its own (the key has no attr.type).
 */
public final class f {
	/**
	 * This is compared by identity; the private constructor allows no other value.
	 */
	public static final f e = new f();

	private f() {
	}
}
