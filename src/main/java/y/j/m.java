package y.j;

import y.geom.OrientedBox;
import y.geom.OrientedRectangle;

/**
 * An oriented box under the obfuscated names: ff() its anchor, e(x, y) moves the anchor to the
 * point, af() its size, o(angle) turns it about its anchor by the angle (radians, clockwise on
 * the screen).
 */
public class m extends OrientedBox {
	public m(double anchorX, double anchorY, double width, double height, double upX, double upY) {
		super(anchorX, anchorY, width, height, upX, upY);
	}

	public m(OrientedRectangle box) {
		super(box);
	}

	public n ff() {
		return new n(getAnchorX(), getAnchorY());
	}

	public void e(double x, double y) {
		translate(x - getAnchorX(), y - getAnchorY());
	}

	public j af() {
		return new j(getWidth(), getHeight());
	}

	public void o(double angle) {
		double cos = Math.cos(angle), sin = Math.sin(angle);
		setOrientation(new y.geom.Point2D(getUpX() * cos - getUpY() * sin, getUpX() * sin + getUpY() * cos));
	}
}
