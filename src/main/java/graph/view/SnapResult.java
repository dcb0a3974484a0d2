package graph.view;

/**
 * A place the pointer may snap to on one axis: the coordinate it snaps to, how strongly it pulls
 * (its weight, 0 for none) and what shows it on the view while it wins (a snap line).
 */
public class SnapResult {
	// no snap: weight 0
	public static final SnapResult NONE = new SnapResult(0);

	private final double weight;
	private zc indicator;
	// whether the result snaps the x coordinate, else the y coordinate
	private boolean horizontal;
	private double value;

	public SnapResult(double weight) {
		this.weight = weight;
	}

	public static SnapResult create(double weight, zc indicator, boolean horizontal, double value) {
		SnapResult result = new SnapResult(weight);
		result.indicator = indicator;
		result.horizontal = horizontal;
		result.value = value;
		return result;
	}

	public double getWeight() {
		return weight;
	}

	zc getIndicator() {
		return indicator;
	}

	boolean isHorizontal() {
		return horizontal;
	}

	double getValue() {
		return value;
	}
}
