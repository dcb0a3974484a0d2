/*
 * A node's box as its upper left corner and size, 30 by 30 at the origin until set; the centres
 * derive from them, and d, b, c, e return x, y, width and height.
 */
package y.layout;

/**
 * The box of a node: its upper left corner and its size.
 */
public class NodeLayout extends Coords {
	private double x, y;
	private double width = 30, height = 30;

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public double getCenterX() {
		// For example, x 10 and width 30 give a centre x of 25.
		return getX() + getWidth() / 2;
	}

	public double getCenterY() {
		return getY() + getHeight() / 2;
	}

	public double d() {
		return getX();
	}

	public double b() {
		return getY();
	}

	public double c() {
		return getWidth();
	}

	public double e() {
		return getHeight();
	}

	public void setLocation(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setSize(double width, double height) {
		this.width = width;
		this.height = height;
	}
}
