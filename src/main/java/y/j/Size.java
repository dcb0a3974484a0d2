package y.j;

/**
 * The size of the obfuscated scheme under the name the cluster edge router uses.
 */
public class Size extends j {
	/**
	 * Chain is Size, then j, then y.geom.Size; importing y.geom.Size hides this class.
	 */
	public Size(double width, double height) {
		super(width, height);
	}
}
