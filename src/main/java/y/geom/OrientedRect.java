package y.geom;

/**
 * The box of a label (OrientedBox) under the name the view's label models give it, turned by an
 * angle: 0 is upright (up vector (0, -1)) and the angle grows clockwise on the screen, so at PI / 2
 * the up vector is (1, 0). Two boxes are equal when anchor, size and up vector are.
 */
public class OrientedRect extends OrientedBox {
	public OrientedRect(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	public OrientedRect(OrientedRectangle box) {
		super(box);
	}

	public void setAnchor(double x, double y) {
		// Moves the whole box by the difference; its size and up vector stay the same.
		translate(x - getAnchorX(), y - getAnchorY());
	}

	public void setUpVector(double upX, double upY) {
		setOrientation(new Point2D(upX, upY));
	}

	public double getAngle() {
		// Up (0, -1) gives atan2(0, 1) = 0, and up (1, 0) gives atan2(1, 0) = PI / 2.
		return Math.atan2(getUpX(), -getUpY());
	}

	// turns the box about its anchor to the angle
	public void setAngle(double angle) {
		// The inverse of getAngle: angle 0 gives up (0, -1).
		setUpVector(Math.sin(angle), -Math.cos(angle));
	}

	public Rect getBoundingBox() {
		Offset b = getBounds();
		return new Rect(b.x, b.y, b.width, b.height);
	}

	public boolean equals(Object o) {
		return o instanceof OrientedRectangle && equalsWithin(this, (OrientedRectangle) o, 0);
	}

	public int hashCode() {
		// Only the anchor is hashed; boxes that are equal share it.
		return Double.hashCode(getAnchorX()) * 31 + Double.hashCode(getAnchorY());
	}
}
