package y.i.c.c;

/**
 * The type of the values of a GraphML key: one of GraphML's attribute types (attr.type), or e, XML
 * content of its own.
 */
public final class f {
	public static final f e = new f(null);

	// the attr.type written for the key, null for XML content
	final String b;

	private f(String name) {
		b = name;
	}
}
