package y.j;

/**
 * Something with a bounding box, given by b().
 */
public interface d {
	/**
	 * A rectangle's b() returns the rectangle itself, not a new box.
	 */
	l b();
}
