package y.view;

import java.awt.geom.Point2D;

import y.j.n;

/**
 * A snap result that snaps a whole point (a snap context's c takes them). b(p, moved, axes) moves
 * the point p, into moved, on the axes asked for (1 x, 2 y, 3 both) and tells the axes it snapped;
 * b(p, moved, axes) tells whether the result holds for p moved to moved.
 */
public abstract class qf extends graph.view.SnapResult {
	protected qf(double weight, zc indicator) {
		super(weight, indicator);
	}

	/**
	 * The returned byte uses the same bits as axes, so 3 means it snapped on both.
	 */
	public abstract byte b(n p, Point2D.Double moved, byte axes);

	public abstract boolean b(n p, n moved, byte axes);
}
