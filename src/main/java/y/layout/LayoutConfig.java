package y.layout;

/**
 * The spacings a layouter keeps: between the nodes, and the grid the nodes go on (0 for none).
 */
public class LayoutConfig {
	private final double nodeSpacing;
	private final double gridSpacing;

	public LayoutConfig(double nodeSpacing, double gridSpacing) {
		this.nodeSpacing = nodeSpacing;
		// Both are kept as given; a grid spacing of 0 means the nodes go on no grid.
		this.gridSpacing = gridSpacing;
	}

	public double getNodeSpacing() {
		return nodeSpacing;
	}

	public double getGridSpacing() {
		return gridSpacing;
	}
}
