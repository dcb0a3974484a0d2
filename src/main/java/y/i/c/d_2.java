package y.i.c;

/**
 * The scopes of GraphML keys: what elements their data belongs to (the key's "for").
 */
public final class d_2 {
	public static final d_2 b = new d_2("graph");
	public static final d_2 c = new d_2("edge");
	public static final d_2 d = new d_2("node");
	public static final d_2 f = new d_2("all");
	public static final d_2 i = new d_2("graphml");

	private final String name;

	/**
	 * Private, so these five constants are the only instances and can be compared with ==.
	 */
	private d_2(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
