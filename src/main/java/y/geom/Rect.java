package y.geom;

/**
 * A rectangle; Offset under the name the view's labels use.
 */
public class Rect extends Offset {
	public Rect(double x, double y, double width, double height) {
		super(x, y, width, height);
	}
}
