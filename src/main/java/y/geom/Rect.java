package y.geom;

/**
 * A rectangle, under the name the view's labels and the routers' obstacle boxes use; it is also
 * a y.j.l and an Offset.
 */
public class Rect extends y.j.l {
	public Rect(double x, double y, double width, double height) {
		super(x, y, width, height);
	}
}
