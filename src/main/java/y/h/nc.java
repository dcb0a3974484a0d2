package y.h;

/**
 * Kinds a label placement or a route can be asked for; as the direction a route moves in, c is
 * up, d left, e down and f right; e is also the one for labels moved onto a new edge segment.
 * y.layout.NodeSide gives the sides of a node a route may lie on.
 */
public class nc {
	/**
	 * Kinds compare by identity; the protected constructor lets subclasses add kinds.
	 */
	public static final nc c = new nc(), d = new nc(), e = new nc(), f = new nc();

	protected nc() {
	}
}
