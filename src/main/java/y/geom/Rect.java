package y.geom;

/**
 * A rectangle, under the name the routers give their obstacle boxes; it is also a y.j.l.
 */
public class Rect extends y.j.l {
	public Rect(double x, double y, double width, double height) {
		super(x, y, width, height);
	}
}
