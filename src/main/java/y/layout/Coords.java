package y.layout;

/**
 * Where a node is: the upper left corner of its box.
 */
public abstract class Coords extends y.h.wb {
	/**
	 * The x of the upper left corner; add half the width for the centre.
	 */
	public abstract double getX();

	public abstract double getY();
}
