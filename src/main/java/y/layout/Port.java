package y.layout;

import y.geom.Point;

/**
 * A port of an edge end: a point relative to the node centre, the sides of the node it may lie on
 * (1 top, 2 bottom, 4 right, 8 left, or-ed; 255 any side) and the cost of using it.
 */
public class Port extends Point {
	// edge -> the anchor of the edge's ports
	public static final Object ANCHOR_KEY = "y.layout.Port.ANCHOR";

	public final int sides;
	private final double cost;

	private Port(double x, double y, int sides, double cost) {
		super(x, y);
		this.sides = sides;
		this.cost = cost;
	}

	public static Port create(double x, double y, int sides) {
		return create(x, y, sides, 0);
	}

	public static Port create(double x, double y, int sides, double cost) {
		return new Port(x, y, sides, cost);
	}

	public int getSide() {
		return sides;
	}

	public double getCost() {
		return cost;
	}

	public double getOffsetX() {
		return x;
	}

	public double getOffsetY() {
		return y;
	}

	// the strong constraint that fixes an edge end at this port: its one side, any side otherwise
	public PortConstraint getConstraint() {
		return new PortConstraint((byte) (isFixed() ? sides : 0), true);
	}

	// whether the port lies on one side of its node, which an end at it must leave by
	public boolean isFixed() {
		return sides == 1 || sides == 2 || sides == 4 || sides == 8;
	}
}
