package y.layout;

/**
 * The side of a node a route lies on: b() tells whether it is the upper or the lower side.
 */
public class NodeSide extends y.h.nc {
	public static final NodeSide NORTH = new NodeSide(true);
	public static final NodeSide EAST = new NodeSide(false);
	public static final NodeSide SOUTH = new NodeSide(true);
	public static final NodeSide WEST = new NodeSide(false);

	private final boolean vertical;

	private NodeSide(boolean vertical) {
		this.vertical = vertical;
	}

	public boolean b() {
		return vertical;
	}
}
