package y.geom;

/**
 * The box of a label, an OrientedRectangle; new OrientedBox(x, y, width, height) is the upright box
 * with that upper left corner. b() gives its bounds under the name the obfuscated scheme uses,
 * i(centre) moves it so that its centre lies at the point.
 */
public class OrientedBox extends OrientedRectangle {
	public OrientedBox(double x, double y, double width, double height) {
		// The anchor is the lower left corner. With up (0, -1) that is the corner at y + height.
		super(x, y + height, width, height, 0, -1);
	}

	public OrientedBox(double anchorX, double anchorY, double width, double height, double upX, double upY) {
		super(anchorX, anchorY, width, height, upX, upY);
	}

	public OrientedBox(OrientedRectangle box) {
		super(box);
	}

	// a copy moved by the offset
	public OrientedBox getTranslated(double dx, double dy) {
		// The move is made on a copy, so this box stays where it is.
		OrientedBox moved = new OrientedBox(this);
		moved.translate(dx, dy);
		return moved;
	}

	public Size getSize() {
		return size();
	}

	// the width and the height
	public double ze() {
		return getWidth();
	}

	public double we() {
		return getHeight();
	}

	public y.j.l b() {
		Offset r = getBounds();
		// A new object on each call, built from the upright bounds.
		return new y.j.l(r.x, r.y, r.width, r.height);
	}

	public HasBounds getShape() {
		return this;
	}

	public static boolean intersectsRect(OrientedRectangle box, Offset rect, double eps) {
		return intersects(box, rect, eps);
	}

	// moves the box so that its centre lies at the point
	public void i(y.j.n center) {
		// Only the point's x and y are read.
		setCenter(center.x, center.y);
	}
}
