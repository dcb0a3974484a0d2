package y.j;

/**
 * A cursor over the points of a path: z() gives the point it points at.
 */
public interface u extends y.b.h {
	/**
	 * The point at the cursor, always as an n.
	 */
	n z();
}
