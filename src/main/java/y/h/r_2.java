package y.h;

/**
 * The layout of a label under the obfuscated names: qd() and vd() are the x and y of its box,
 * i(x, y) moves the box there, pd() gives the box, td() its preferred placement, od() and rd() the
 * width and the height of the label.
 */
public abstract class r_2 {
	public abstract double qd();

	public abstract double vd();

	/**
	 * Moves the box; qd() and vd() then read the new x and y.
	 */
	public abstract void i(double x, double y);

	public abstract y.geom.OrientedBox pd();

	// where the label would like to be
	public abstract b_2 td();

	public abstract double od();

	public abstract double rd();
}
