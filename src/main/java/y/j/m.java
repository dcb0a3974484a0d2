package y.j;

import y.geom.OrientedBox;
import y.geom.OrientedRectangle;
import y.geom.Point2D;

/**
 * A label box (y.geom.OrientedBox) under the obfuscated names: new m(x, y, width, height) is the
 * upright box with that upper left corner, the six-value form gives the anchor and the up vector;
 * o(angle) turns it.
 */
public class m extends OrientedBox {
	public m(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	public m(double anchorX, double anchorY, double width, double height, double upX, double upY) {
		super(anchorX, anchorY, width, height, upX, upY);
	}

	public m(OrientedRectangle box) {
		super(box);
	}

	// turns the box about its anchor by the angle, in radians: at angle a the up vector (0, -1)
	// becomes (sin a, -cos a)
	public void o(double angle) {
		double cos = Math.cos(angle), sin = Math.sin(angle);
		setOrientation(new Point2D(getUpX() * cos - getUpY() * sin, getUpX() * sin + getUpY() * cos));
	}
}
