package y.layout;

import y.base.DataMap;
import y.base.Edge;

/**
 * Where an edge may end at its node: on any side (0), north (1), south (2), east (4) or west (8);
 * a strong constraint also fixes the point.
 */
public class PortConstraint extends y.h.ob {
	/**
	 * These are the LayoutKeys objects themselves, so data put under either name is the same data.
	 */
	public static final Object SOURCE_PORT_CONSTRAINT_KEY = LayoutKeys.SOURCE_PORT_CONSTRAINT_KEY;
	public static final Object TARGET_PORT_CONSTRAINT_KEY = LayoutKeys.TARGET_PORT_CONSTRAINT_KEY;

	private final byte side;
	private final boolean strong;

	public PortConstraint(byte side, boolean strong) {
		this.side = side;
		this.strong = strong;
	}

	/**
	 * of and create(side) give a weak constraint, which keeps the side and leaves the point free.
	 */
	public static PortConstraint of(byte side) {
		return new PortConstraint(side, false);
	}

	public static PortConstraint create(byte side) {
		return of(side);
	}

	public static PortConstraint create(byte side, boolean strong) {
		return new PortConstraint(side, strong);
	}

	// the constraint on the edge's target end, or null
	public static PortConstraint forEdge(LayoutGraph graph, Edge edge) {
		return constraint(graph, TARGET_PORT_CONSTRAINT_KEY, edge);
	}

	// the constraint on the edge's source end, or null
	public static PortConstraint getSourceConstraint(LayoutGraph graph, Edge edge) {
		return constraint(graph, SOURCE_PORT_CONSTRAINT_KEY, edge);
	}

	private static PortConstraint constraint(LayoutGraph graph, Object key, Edge edge) {
		DataMap map = graph.getDataProvider(key);
		// Null when the graph has no map for the key or the edge is null; any other value in the
		// map fails the cast.
		return map == null || edge == null ? null : (PortConstraint) map.get(edge);
	}

	// whether a constraint is given for an end of the edge
	public static boolean isSet(LayoutGraph graph, Edge edge) {
		// The source end is looked up first; true if either end has a constraint.
		return getSourceConstraint(graph, edge) != null || forEdge(graph, edge) != null;
	}

	public byte getSide() {
		return side;
	}

	/**
	 * A new PortSide on each call, so compare kind() values, not identity.
	 */
	public PortSide side() {
		return new PortSide(side);
	}

	public byte getDirection() {
		return side;
	}

	public boolean isAny() {
		return side == 0;
	}

	public boolean isAnySide() {
		return isAny();
	}

	public boolean isAtNorth() {
		return side == 1;
	}

	public boolean isAtSouth() {
		return side == 2;
	}

	public boolean isAtEast() {
		return side == 4;
	}

	public boolean isAtWest() {
		return side == 8;
	}

	public boolean isNorth() {
		return isAtNorth();
	}

	public boolean isSouth() {
		return isAtSouth();
	}

	public boolean isWest() {
		return isAtWest();
	}

	/**
	 * Fixed and strong mean the same here.
	 */
	public boolean isFixed() {
		return isStrong();
	}

	public boolean isStrong() {
		return strong;
	}

	/**
	 * The short forms mirror the readable ones: fw strong, hw any, cw north, bw south, dw east, ew
	 * west.
	 */
	public boolean fw() {
		return strong;
	}

	public boolean hw() {
		return isAny();
	}

	public boolean cw() {
		return isAtNorth();
	}

	public boolean bw() {
		return isAtSouth();
	}

	public boolean dw() {
		return isAtEast();
	}

	public boolean ew() {
		return isAtWest();
	}
}
