package y.geom;

/**
 * Distances on the four sides of a box, under the name the compaction uses.
 */
public class Margins extends Insets {
	public Margins(double top, double left, double bottom, double right) {
		super(top, left, bottom, right);
	}
}
