package y.geom;

/**
 * A rectangle: its upper left corner and its size.
 */
public class Offset {
	public final double x, y, width, height;

	public Offset(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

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

	public boolean equals(Object o) {
		if (!(o instanceof Offset))
			return false;
		Offset r = (Offset) o;
		return r.x == x && r.y == y && r.width == width && r.height == height;
	}

	public int hashCode() {
		return java.util.Objects.hash(x, y, width, height);
	}

	public String toString() {
		return "(" + x + "," + y + " " + width + "x" + height + ")";
	}
}
