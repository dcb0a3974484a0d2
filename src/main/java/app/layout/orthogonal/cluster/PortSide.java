package app.layout.orthogonal.cluster;

/**
 * The side of a node an edge leaves from.
 */
public enum PortSide {
    NORTH, EAST, SOUTH, WEST;

    /** Whether the given side is this one. */
    public boolean c(PortSide side) {
        return this == side;
    }

    /** Whether this side faces left or right. */
    public boolean e() {
        return this == EAST || this == WEST;
    }
}
