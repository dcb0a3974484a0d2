package y.geom;

/**
 * A vector in the plane, under the name the orthogonal edge edit mode uses.
 */
public class Vector2D extends Vector2 {
	// the vector from the second point to the first
	public Vector2D(Point2D to, Point2D from) {
		// The same argument order as Vector2: to first, then from.
		super(to, from);
	}
}
