package y.h;

/**
 * Kinds a label placement or a route can be asked for; e is the one for labels moved onto a new
 * edge segment, y.layout.NodeSide gives the sides of a node a route may lie on.
 */
public class nc {
	public static final nc e = new nc();

	protected nc() {
	}
}
