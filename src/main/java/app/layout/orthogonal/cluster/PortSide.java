package app.layout.orthogonal.cluster;

/**
 * The side of a node an edge leaves from, under the names its callers use. By what ClusterEdgeRouter
 * makes of each (route sizes and positions, halos), EAST is the side of an edge leaving rightwards,
 * NORTH leftwards, SOUTH downwards and WEST upwards.
 */
public enum PortSide {
    NORTH, EAST, SOUTH, WEST;

    /** Whether the given side is this one. */
    public boolean c(PortSide side) {
        return this == side;
    }

    /** Whether an edge leaving from this side runs left or right. */
    public boolean e() {
        // Holds because PathDecomposer.b maps '>' to EAST and '<' to NORTH.
        return this == EAST || this == NORTH;
    }
}
