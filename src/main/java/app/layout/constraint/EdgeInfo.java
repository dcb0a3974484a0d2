package app.layout.constraint;

import java.util.List;

import y.base.PointList;

/**
 * What the router knows of an edge: the spacing it keeps to other edges (and to nodes), the
 * penalties of its path search, how far from a corner of an end node it is to reach the node, the
 * points it is to pass (its bends to keep; null for none), the least lengths of its first and last
 * segments (its offsets), how its path is to move on (monotony), whether an edge between a group
 * and a node in it is routed inside the group, whether its ends sit at the centre lines of their
 * nodes, and the points of the path it got in the run, source end first (null before), with their
 * measures (getMetrics). A copy of the info keeps its settings.
 */
class EdgeInfo extends mc {
	private final Spacing spacing;
	private LayoutMetrics penalties;
	private double minCornerDistance;
	private List fixedPoints;
	private double firstLength, lastLength;
	private byte monotony;
	private boolean groupInside, centered;
	private List points;
	LayoutMetrics metrics;

	EdgeInfo(double spacing, LayoutMetrics penalties) {
		// Spacing to nodes starts at half the spacing to edges; for example, 10 gives 5.
		this.spacing = new Spacing(spacing, spacing / 2);
		this.penalties = penalties;
	}

	// a copy of the settings of the other info
	EdgeInfo(EdgeInfo other) {
		// The copy shares the penalties and the fixed-point list with the other info. Points and
		// metrics are not copied, so a copy starts without a path.
		this(other.spacing.width, other.penalties);
		// Set after the constructor runs, because the constructor resets it to half the width.
		spacing.height = other.spacing.height;
		minCornerDistance = other.minCornerDistance;
		fixedPoints = other.fixedPoints;
		firstLength = other.firstLength;
		lastLength = other.lastLength;
		monotony = other.monotony;
		groupInside = other.groupInside;
		centered = other.centered;
	}

	EdgeInfo copy() {
		return new EdgeInfo(this);
	}

	double getSpacing() {
		return spacing.width;
	}

	Spacing spacing() {
		return spacing;
	}

	LayoutMetrics getPenalties() {
		return penalties;
	}

	double getMinCornerDistance() {
		return minCornerDistance;
	}

	List getFixedPoints() {
		return fixedPoints;
	}

	List bends() {
		return getFixedPoints();
	}

	void setBends(List bends) {
		fixedPoints = bends;
	}

	void setPath(PointList bends) {
		setBends(bends);
	}

	List getPoints() {
		return points;
	}

	void setPoints(List points) {
		this.points = points;
	}

	// whether the path runs straight from end to end, without bends
	boolean isDirect() {
		// A path of exactly two points, its two ends, has no bends; a null path counts as not
		// direct.
		return points != null && points.size() == 2;
	}

	// whether the runs must lie on the lines of a grid; the router places without a grid, so never
	boolean isStrict() {
		return false;
	}

	LayoutMetrics getMetrics() {
		return metrics;
	}

	double firstOffset() {
		return firstLength;
	}

	void setFirstOffset(double length) {
		firstLength = length;
	}

	double secondOffset() {
		return lastLength;
	}

	void setSecondOffset(double length) {
		lastLength = length;
	}

	void setSide(byte axes) {
		monotony = axes;
	}

	boolean isCentered() {
		return centered;
	}

	void setCentered(boolean centered) {
		this.centered = centered;
	}

	/**
	 * The one-letter accessors below read and set the first and last offsets, spacing, corner
	 * distance, monotony, penalties, inside-group flag and fixed points.
	 */
	double f() {
		return firstOffset();
	}

	void b(double length) {
		setFirstOffset(length);
	}

	double j() {
		return secondOffset();
	}

	void e(double length) {
		setSecondOffset(length);
	}

	double e() {
		return getSpacing();
	}

	void c(double spacing) {
		// Changes only the spacing to edges; the spacing to nodes keeps its value.
		this.spacing.setWidth(spacing);
	}

	double d() {
		return getMinCornerDistance();
	}

	void d(double distance) {
		minCornerDistance = distance;
	}

	byte c() {
		return monotony;
	}

	void b(byte monotony) {
		setSide(monotony);
	}

	LayoutMetrics i() {
		return getPenalties();
	}

	void b(m penalties) {
		// The argument must be a LayoutMetrics, or the cast fails.
		this.penalties = (LayoutMetrics) penalties;
	}

	boolean h() {
		return groupInside;
	}

	void b(boolean groupInside) {
		this.groupInside = groupInside;
	}

	List g() {
		return getFixedPoints();
	}

	void b(List points) {
		setBends(points);
	}

	/**
	 * The distances an edge keeps: to other edges (width, its size) and to nodes (height).
	 */
	static class Spacing {
		private double width, height;

		Spacing(double width, double height) {
			this.width = width;
			this.height = height;
		}

		double size() {
			return width;
		}

		void setWidth(double width) {
			this.width = width;
		}

		void setHeight(double height) {
			this.height = height;
		}
	}
}
