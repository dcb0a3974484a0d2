package y.h;

/**
 * How a partition is turned: cmb() its orientation (0 top to bottom, 1 left to right, 2 bottom
 * to top, 3 right to left), qc(orientation) whether that orientation is mirrored.
 */
public abstract class ac {
	public abstract byte cmb();

	/**
	 * Takes an orientation as cmb() gives it, 0 to 3.
	 */
	public abstract boolean qc(byte orientation);
}
