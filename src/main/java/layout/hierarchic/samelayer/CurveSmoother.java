package layout.hierarchic.samelayer;

/**
 * Tells the size of the cut corners of smoothed edge paths.
 */
public class CurveSmoother {
	private final double minimumSize;

	public CurveSmoother(double minimumSize) {
		this.minimumSize = minimumSize;
	}

	/**
	 * The corner size for an edge of the given weight: the weight, but at least the minimum size.
	 */
	public double smoothingFactor(double weight) {
		// Minimum 5 with weight 2 gives 5; with weight 8 it gives 8.
		return Math.max(minimumSize, weight);
	}
}
