package y.layout;

import y.geom.Offset;

/**
 * A port that an edge may use at its node: the box it covers, relative to the node's centre, its
 * width along the node's side and its slope.
 */
public class PortBinding {
	private final double slope, width;
	private final Offset bounds;

	/**
	 * The Offset is kept as passed, so later changes to it show through bounds().
	 */
	public PortBinding(double slope, double width, Offset bounds) {
		this.slope = slope;
		this.width = width;
		this.bounds = bounds;
	}

	/**
	 * Returns the binding itself, so a binding serves wherever its info is asked for.
	 */
	public PortBinding info() {
		return this;
	}

	public double slope() {
		return slope;
	}

	public double width() {
		return width;
	}

	public Offset bounds() {
		return bounds;
	}
}
