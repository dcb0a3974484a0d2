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
	// a fixed port lies at its point; a free one anywhere on its sides
	private final boolean fixed;

	/**
	 * Every port built through the create methods is fixed; only createFree makes a free one.
	 */
	private Port(double x, double y, int sides, double cost, boolean fixed) {
		super(x, y);
		this.sides = sides;
		this.cost = cost;
		this.fixed = fixed;
	}

	/**
	 * A fixed port at no cost.
	 */
	public static Port create(double x, double y, int sides) {
		return create(x, y, sides, 0);
	}

	public static Port create(double x, double y, int sides, double cost) {
		return new Port(x, y, sides, cost, true);
	}

	/**
	 * createWithCost and createFixed only forward to create, with the same results.
	 */
	public static Port createWithCost(double x, double y, int sides, double cost) {
		return create(x, y, sides, cost);
	}

	public static Port createFixed(double x, double y, int sides) {
		return create(x, y, sides);
	}

	// a port anywhere on the sides
	public static Port createFree(int sides) {
		// The point (0, 0) is the node centre; for a free port only the sides count.
		return new Port(0, 0, sides, 0, false);
	}

	public boolean isFixed() {
		return fixed;
	}

	/**
	 * This, side() and getDirection() all give the whole or-ed mask, so a port on top or left
	 * gives 9, not one side.
	 */
	public int getSide() {
		return sides;
	}

	public int side() {
		return sides;
	}

	public int getDirection() {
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
		// Only a single side passes through. A mask such as 3 (top and bottom) or 255 gives 0, any
		// side; the constraint is always strong.
		return new PortConstraint((byte) (sides == 1 || sides == 2 || sides == 4 || sides == 8 ? sides : 0), true);
	}
}
