package y.i.c.c;

/**
 * An attribute an output handler asks for on the elements it writes: its name, namespace (null;
 * GraphML's attributes have none) and value.
 */
public class h {
	final String b, d;

	/**
	 * The namespace is not kept; the attribute is written with setAttribute, in no namespace.
	 */
	public h(String name, String namespace, String value) {
		b = name;
		d = value;
	}
}
