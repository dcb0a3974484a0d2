package y.geom;

/**
 * Distances on the four sides of a box, under the name the edge router reads a group's inner
 * area by.
 */
public class NodeInsets extends Margins {
	public NodeInsets(double top, double left, double bottom, double right) {
		// Equality comes from Margins, so it matches a Margins with the same sides.
		super(top, left, bottom, right);
	}
}
