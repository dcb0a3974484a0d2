package app.layout.constraint;

import java.util.List;

import y.base.PointList;

/**
 * What the router knows of an edge: the spacing it keeps to other edges (and to nodes), the
 * penalties of its path search, and the points of the path it got in the run, source end first
 * (null before); the smallest lengths of its first and last segment (its offsets), the bends it
 * is to keep, the axes its path keeps monotone along (side: 1 horizontal, 2 vertical, 3 both),
 * whether its ends sit at the centre lines of their nodes, and the measures of its path
 * (getMetrics).
 */
class EdgeInfo extends mc {
	private final Spacing spacing;
	private LayoutMetrics penalties;
	private List points;
	private double firstOffset, secondOffset;
	private List bends;
	private byte side;
	private boolean centered;
	LayoutMetrics metrics;

	EdgeInfo(double spacing, LayoutMetrics penalties) {
		this.spacing = new Spacing(spacing, spacing / 2);
		this.penalties = penalties;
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

	List getPoints() {
		return points;
	}

	void setPoints(List points) {
		this.points = points;
	}

	// whether the path runs straight from end to end, without bends
	boolean isDirect() {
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
		return firstOffset;
	}

	void setFirstOffset(double length) {
		firstOffset = length;
	}

	double secondOffset() {
		return secondOffset;
	}

	void setSecondOffset(double length) {
		secondOffset = length;
	}

	List bends() {
		return bends;
	}

	void setBends(List bends) {
		this.bends = bends;
	}

	void setPath(PointList bends) {
		setBends(bends);
	}

	void setSide(byte axes) {
		side = axes;
	}

	void setCentered(boolean centered) {
		this.centered = centered;
	}

	EdgeInfo copy() {
		EdgeInfo copy = new EdgeInfo(spacing.width, penalties);
		copy.spacing.height = spacing.height;
		copy.points = points;
		copy.firstOffset = firstOffset;
		copy.secondOffset = secondOffset;
		copy.bends = bends;
		copy.side = side;
		copy.centered = centered;
		copy.metrics = metrics;
		return copy;
	}

	double f() {
		return firstOffset;
	}

	double j() {
		return secondOffset;
	}

	double e() {
		return spacing.height;
	}

	double d() {
		return spacing.width;
	}

	byte c() {
		return side;
	}

	LayoutMetrics i() {
		return penalties;
	}

	void c(double length) {
		setFirstOffset(length);
	}

	void d(double length) {
		setSecondOffset(length);
	}

	void b(byte axes) {
		setSide(axes);
	}

	void b(m costs) {
		penalties = (LayoutMetrics) costs;
	}

	boolean h() {
		return centered;
	}

	void b(boolean centered) {
		setCentered(centered);
	}

	List g() {
		return bends;
	}

	void b(List bends) {
		setBends(bends);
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
