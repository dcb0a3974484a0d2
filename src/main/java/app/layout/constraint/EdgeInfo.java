package app.layout.constraint;

import java.util.List;

/**
 * What the router knows of an edge: the spacing it keeps to other edges, the penalties of its path
 * search, and the points of the path it got in the run, source end first (null before).
 */
class EdgeInfo {
	private final double spacing;
	private final LayoutMetrics penalties;
	private List points;

	EdgeInfo(double spacing, LayoutMetrics penalties) {
		this.spacing = spacing;
		this.penalties = penalties;
	}

	double getSpacing() {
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
}
