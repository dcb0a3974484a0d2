package y.geom;

/**
 * The box of a label: its upper left corner and its size. b() gives its bounds under the name the
 * obfuscated scheme uses, i(centre) moves it so that its centre lies at the point.
 */
public class OrientedBox {
	private double x, y;
	private final double width, height;

	public OrientedBox(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Size getSize() {
		return new Size(width, height);
	}

	// the width and the height
	public double ze() {
		return width;
	}

	public double we() {
		return height;
	}

	public y.j.l b() {
		return new y.j.l(x, y, width, height);
	}

	public void i(y.j.n center) {
		x = center.x - width / 2;
		y = center.y - height / 2;
	}
}
