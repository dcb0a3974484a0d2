package y.geom;

/**
 * A box that a part of a drawing is placed by: the part moves by the offset from the box's
 * origin, its upper left corner, to the place given.
 */
public class PlacementBox extends Offset {
	public PlacementBox(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	public double getOriginX() {
		// The origin is the upper left corner, the same as x and y.
		return x;
	}

	public double getOriginY() {
		return y;
	}
}
