package y.h.g.b.b;

/**
 * The nearest common item of two items of the group hierarchy: e(a, b), an item holding itself.
 */
public class c {
	private c() {
	}

	/**
	 * Items with no common item end up as null on both sides, and null is returned.
	 */
	public static o e(o a, o b) {
		while (a.depth > b.depth)
			a = a.d();
		while (b.depth > a.depth)
			b = b.d();
		while (a != b) {
			a = a.d();
			b = b.d();
		}
		return a;
	}
}
