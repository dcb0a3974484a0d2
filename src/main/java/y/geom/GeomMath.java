/*
 * Converts an angle from degrees to radians, one static helper.
 */
package y.geom;

/**
 * Angle helpers.
 */
public class GeomMath {
	protected GeomMath() {
	}

	public static double toRadians(double degrees) {
		// 180 degrees give pi, so 90 gives about 1.5708.
		return degrees * Math.PI / 180;
	}
}
