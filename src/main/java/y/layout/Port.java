package y.layout;

import y.geom.Point;

/**
 * A port of an edge end: a point relative to the node centre and the sides of the node it may
 * lie on (1 top, 2 bottom, 4 right, 8 left, or-ed; 255 any side).
 */
public class Port extends Point {
	// edge -> the anchor of the edge's ports
	public static final Object ANCHOR_KEY = "y.layout.Port.ANCHOR";

	public final int sides;

	private Port(double x, double y, int sides) {
		super(x, y);
		this.sides = sides;
	}

	public static Port create(double x, double y, int sides) {
		return new Port(x, y, sides);
	}
}
