package app.layout.constraint;

import java.util.List;

/**
 * What the router knows of an edge: the spacing it keeps to other edges, the penalties of its path
 * search, how far from a corner of an end node it is to reach the node, the points it is to pass
 * (null for none), and the points of the path it got in the run, source end first (null before);
 * and under the obfuscated names (mc) the least lengths of its first and last segments and two
 * further settings, which a copy of the info keeps.
 */
class EdgeInfo extends mc {
	private double spacing;
	private LayoutMetrics penalties;
	private double minCornerDistance;
	private List fixedPoints;
	private double firstLength, lastLength;
	private byte monotony;
	private boolean groupInside;
	private List points;

	EdgeInfo(double spacing, LayoutMetrics penalties) {
		this.spacing = spacing;
		this.penalties = penalties;
	}

	// a copy of the settings of the other info
	EdgeInfo(EdgeInfo other) {
		this(other.spacing, other.penalties);
		minCornerDistance = other.minCornerDistance;
		fixedPoints = other.fixedPoints;
		firstLength = other.firstLength;
		lastLength = other.lastLength;
		monotony = other.monotony;
		groupInside = other.groupInside;
	}

	double getSpacing() {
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

	double f() {
		return firstLength;
	}

	void b(double length) {
		firstLength = length;
	}

	double j() {
		return lastLength;
	}

	void e(double length) {
		lastLength = length;
	}

	double e() {
		return getSpacing();
	}

	void c(double spacing) {
		this.spacing = spacing;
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
		this.monotony = monotony;
	}

	m i() {
		return getPenalties();
	}

	void b(m penalties) {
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
		fixedPoints = points;
	}
}
