package graph.view;

import java.awt.geom.Point2D;

import y.geom.Point2D2;

/**
 * A place the pointer may snap to on one axis: the coordinate it snaps to, how strongly it pulls
 * (its weight, 0 for none) and what shows it on the view while it wins (a snap line). Flags name
 * the axes a gesture has fixed: 1 x, 2 y.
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

	// a result that snaps a whole point (y.view.qf)
	protected SnapResult(double weight, zc indicator) {
		this.weight = weight;
		this.indicator = indicator;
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

	// whether the result may snap the pointer, which a gesture drags from the anchor: when the
	// flags leave its axis free
	public boolean accepts(Point2D2 anchor, Point2D2 cursor, byte flags) {
		// The base reads only the flags. For example, flags 1 rejects an x result and accepts a y
		// one.
		return (flags & (horizontal ? 1 : 2)) == 0;
	}

	// moves the pointer where the result lets it be and gives the flags with the axes it fixed
	// added; a result that only snaps fixes none
	public byte constrain(Point2D2 anchor, Point2D.Double cursor, byte flags) {
		// The caller ORs the result in, so returning flags unchanged keeps the axes fixed by
		// earlier results.
		return flags;
	}
}
