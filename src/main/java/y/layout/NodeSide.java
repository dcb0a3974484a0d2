package y.layout;

/**
 * The side of a node the edge of a route leaves from, named as the cluster router's PortSide (EAST
 * rightwards, NORTH leftwards, SOUTH downwards, WEST upwards): b() tells whether the edge runs up
 * or down.
 */
public class NodeSide extends y.h.nc {
	public static final NodeSide NORTH = new NodeSide(false);
	/**
	 * NORTH and EAST share one value of b(), as do SOUTH and WEST; only identity tells them apart.
	 */
	public static final NodeSide EAST = new NodeSide(false);
	public static final NodeSide SOUTH = new NodeSide(true);
	public static final NodeSide WEST = new NodeSide(true);

	private final boolean vertical;

	private NodeSide(boolean vertical) {
		this.vertical = vertical;
	}

	public boolean b() {
		return vertical;
	}
}
