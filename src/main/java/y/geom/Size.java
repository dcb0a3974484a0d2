/*
 * Fixes width and height at construction with no sign check; Offset.meets treats negatives as
 * empty.
 */
package y.geom;

/**
 * A width and a height.
 */
public class Size {
	public final double width, height;

	public Size(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
