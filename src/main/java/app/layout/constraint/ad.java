package app.layout.constraint;

/**
 * A grid for routes: lines through the origin (c, d) every b units in both directions.
 */
public class ad {
	public final double c, d, b;

	public ad(double originX, double originY, double spacing) {
		c = originX;
		d = originY;
		b = spacing;
	}
}
