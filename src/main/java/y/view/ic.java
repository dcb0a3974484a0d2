package y.view;

import java.awt.Color;

import graph.view.GraphContext;
import y.b.db;
import y.j.n;

/**
 * A snap context under the obfuscated names; graph.view.SnapContextBase implements it. m() the
 * color of its snap lines, h() how near (in view pixels) a place must be to snap to, e() the view;
 * b(view) and b(start, label) start a gesture, k() takes the snap lines off the view, c(results,
 * p) snaps the point by the results (y.view.qf) and shows their snap lines.
 */
public abstract class ic {
	public abstract Color m();

	/**
	 * The distance is in view pixels, not in graph units.
	 */
	public abstract double h();

	public abstract GraphContext e();

	public abstract void b(GraphContext view);

	public abstract void b(n start, EdgeLabel label);

	/**
	 * Call this when a gesture ends, or its snap lines stay on the view.
	 */
	public abstract void k();

	/**
	 * Returns the snapped point; p is the point before snapping.
	 */
	public abstract n c(db results, n p);
}
