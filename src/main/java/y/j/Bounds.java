package y.j;

/**
 * Something with a bounding box, under the name the cluster edge router uses: b() gives the box.
 */
public interface Bounds extends d {
	/**
	 * Narrows the box to Offset; Offset returns itself, so its box is itself.
	 */
	Offset b();
}
