package y.geom;

/**
 * A rectangle: its upper left corner and its size.
 */
public class Offset extends Size implements HasBounds {
	public final double x, y;

	public Offset(double x, double y, double width, double height) {
		// The size is not checked. A negative width or height is allowed, and meets treats it as
		// empty.
		super(width, height);
		this.x = x;
		this.y = y;
	}

	public Offset(Point2D location, Size size) {
		this(location.x, location.y, size.width, size.height);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	// the corner and the size under the names the edge group routing reads them by
	public double x() {
		return x;
	}

	public double y() {
		return y;
	}

	public double width() {
		return width;
	}

	public double height() {
		return height;
	}

	// the upper left corner
	public Point2D2 getLocation() {
		return new Point2D2(x, y);
	}

	// whether the point lies in the rectangle, its border included
	public boolean containsPoint(Point2D p) {
		return contains(p);
	}

	// whether the other rectangle lies in this one, borders included
	public boolean contains(Offset r) {
		// Borders included, so every rectangle contains itself.
		return r.x >= x && r.y >= y && r.x + r.width <= x + width && r.y + r.height <= y + height;
	}

	// the shortest distance between the two rectangles, 0 where they touch or overlap
	public double distanceTo(Offset r) {
		// On an axis where the rectangles overlap, the gap is negative and clamped to 0. Example:
		// [0,1]x[0,1] and [3,4]x[5,6] give dx 2 and dy 4, so the distance is sqrt(20), about 4.47.
		double dx = Math.max(0, Math.max(r.x - (x + width), x - (r.x + r.width)));
		double dy = Math.max(0, Math.max(r.y - (y + height), y - (r.y + r.height)));
		return Math.hypot(dx, dy);
	}

	public Offset getBounds() {
		return this;
	}

	// whether the point lies in the rectangle, its border included
	public boolean contains(Point2D p) {
		return p.x >= x && p.x <= x + width && p.y >= y && p.y <= y + height;
	}

	// whether the two rectangles meet, touching borders included; a rectangle of negative size
	// is empty and meets nothing
	public static boolean meets(Offset r1, Offset r2) {
		if (r1.width < 0 || r1.height < 0 || r2.width < 0 || r2.height < 0)
			return false;
		// Ranges that only touch meet: x ranges [0,1] and [1,2] share x = 1.
		return r1.x <= r2.x + r2.width && r2.x <= r1.x + r1.width && r1.y <= r2.y + r2.height && r2.y <= r1.y + r1.height;
	}

	// whether the rectangles share inner points
	public static boolean intersects(Offset a, Offset b) {
		// The comparisons are strict, so shared borders do not count. Sizes are not checked here.
		return a.x < b.x + b.width && b.x < a.x + a.width && a.y < b.y + b.height && b.y < a.y + a.height;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Offset))
			return false;
		Offset r = (Offset) o;
		// Exact comparison of all four values.
		return r.x == x && r.y == y && r.width == width && r.height == height;
	}

	public int hashCode() {
		return java.util.Objects.hash(x, y, width, height);
	}

	public String toString() {
		return "(" + x + "," + y + " " + width + "x" + height + ")";
	}
}
