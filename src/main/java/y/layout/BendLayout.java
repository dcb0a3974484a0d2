package y.layout;

/**
 * Where the bend of an edge lies.
 */
public class BendLayout {
	/**
	 * Both start at 0; setPosition replaces them together.
	 */
	private double x, y;

	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
