package y.geom;

import java.awt.geom.Rectangle2D;

/**
 * The angle helpers under the name the circle layouters use, and the union of boxes.
 */
public class RectangleUtils extends GeomMath {
	private RectangleUtils() {
	}

	// the box around both boxes, into dest; a box of negative width or height is empty
	public static void union(Rectangle2D a, Rectangle2D b, Rectangle2D dest) {
		// An empty box would otherwise pull its corners into the union. If both boxes are empty,
		// dest becomes b.
		if (a.getWidth() < 0 || a.getHeight() < 0)
			dest.setRect(b);
		else if (b.getWidth() < 0 || b.getHeight() < 0)
			dest.setRect(a);
		else
			Rectangle2D.union(a, b, dest);
	}
}
