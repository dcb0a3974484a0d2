package y.geom;

/**
 * Something that has a box, as the collision detector takes it.
 */
public interface NodeBoundsProvider {
	/**
	 * Not a HasBounds: a class is used as both only if it declares both.
	 */
	Offset getBounds();
}
