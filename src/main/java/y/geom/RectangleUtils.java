package y.geom;

/**
 * The angle helpers under the name the circle layouters use.
 */
public class RectangleUtils extends GeomMath {
	private RectangleUtils() {
	}
}
