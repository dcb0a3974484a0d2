package y.h.g.g;

/**
 * A direction a segment of an orthogonal shape runs in; d_3 is the one a shape starts its
 * reference edge with.
 */
public final class s {
	public static final s d_3 = new s();

	/**
	 * The private constructor leaves d_3 the only direction instance.
	 */
	private s() {
	}
}
