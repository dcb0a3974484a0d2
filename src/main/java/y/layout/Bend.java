package y.layout;

/**
 * A bend given to an edge in advance, at a side of one of the edge's end nodes.
 */
public class Bend {
	private final PortSide side;

	public Bend(PortSide side) {
		// The side is fixed for the bend's lifetime.
		this.side = side;
	}

	public PortSide getSide() {
		return side;
	}
}
