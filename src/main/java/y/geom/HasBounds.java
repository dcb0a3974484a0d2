package y.geom;

/**
 * Something with a bounding box.
 */
public interface HasBounds {
	/**
	 * The box is an Offset: its upper left corner and its size.
	 */
	Offset getBounds();
}
