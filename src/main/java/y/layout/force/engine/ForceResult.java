package y.layout.force.engine;

/**
 * A force: its vector and its length.
 */
public class ForceResult {
	double x, y;

	void set(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getMagnitude() {
		// hypot avoids the overflow of squaring very large components.
		return Math.hypot(x, y);
	}
}
