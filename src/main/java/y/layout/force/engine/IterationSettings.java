package y.layout.force.engine;

/**
 * When a force-directed layout stops: after maxIterations, or once no node moves by tolerance or
 * more in an iteration. A force shorter than the threshold moves nothing.
 */
public class IterationSettings {
	/**
	 * Zero runs no iteration at all.
	 */
	private long maxIterations = 1000;
	/**
	 * Compared with the longest move of any node in one iteration.
	 */
	double tolerance = 0.01;
	/**
	 * 0 by default, so every force moves its node.
	 */
	double threshold;

	public void setMaxIterations(long maxIterations) {
		this.maxIterations = maxIterations;
	}

	public long getMaxIterations() {
		return maxIterations;
	}

	public void setTolerance(double tolerance) {
		this.tolerance = tolerance;
	}

	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}
}
