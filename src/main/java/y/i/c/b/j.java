package y.i.c.b;

/**
 * When the data of a key is read: b with its element, h before the graph (data the graph's
 * elements refer to, as resources).
 */
public final class j {
	/**
	 * The values are compared by identity; the private constructor keeps these two the only ones.
	 */
	public static final j b = new j();
	public static final j h = new j();

	private j() {
	}
}
