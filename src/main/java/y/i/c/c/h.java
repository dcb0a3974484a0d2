package y.i.c.c;

/**
 * An attribute an output handler asks for on the elements it writes: its name, namespace (null for
 * none) and value.
 */
public class h {
	final String b, c, d;

	public h(String name, String namespace, String value) {
		b = name;
		c = namespace;
		d = value;
	}
}
