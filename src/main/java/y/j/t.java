package y.j;

/**
 * Insets under the obfuscated names: f the top, e the left, c the bottom, d the right.
 */
public class t extends y.geom.Insets {
	public final double f, e, c, d;

	/**
	 * Order is top, left, bottom, right, unlike Halo's order.
	 */
	public t(double top, double left, double bottom, double right) {
		super(top, left, bottom, right);
		f = top;
		e = left;
		c = bottom;
		d = right;
	}
}
