/*
 * Keeps an edge's path: both end points, relative to the node centres, and the bends between them.
 * Setters store a new Point2D2 built from the given coordinates, not the caller's point. The
 * short-named methods forward to the long-named ones, so both sets read and write the same fields.
 */
package y.layout;

import java.util.ArrayList;

import y.geom.Point;
import y.geom.Point2D2;

/**
 * The path of an edge: its end points, relative to the centres of its end nodes, and the bends
 * between them. It gives its points as Point2D2.
 */
public class Bends extends y.h.s_2 {
	/**
	 * Both ends start at (0,0), the node centres, so a fresh edge runs straight from centre to
	 * centre.
	 */
	private Point2D2 sourcePoint = new Point2D2(0, 0);
	private Point2D2 targetPoint = new Point2D2(0, 0);
	/**
	 * Only addPoint fills this list, and it adds only Point2D2, which is what lets getPoint cast.
	 */
	private final ArrayList points = new ArrayList();

	public Point2D2 getSourcePoint() {
		return sourcePoint;
	}

	public void setSourcePoint(Point p) {
		sourcePoint = new Point2D2(p.x, p.y);
	}

	public Point2D2 getTargetPoint() {
		return targetPoint;
	}

	public void setTargetPoint(Point p) {
		targetPoint = new Point2D2(p.x, p.y);
	}

	public void setTargetPoint(y.geom.Point2D p) {
		setTargetPoint(new Point(p.x, p.y));
	}

	public int pointCount() {
		return points.size();
	}

	public Point2D2 getPoint(int index) {
		return (Point2D2) points.get(index);
	}

	public void addPoint(double x, double y) {
		points.add(new Point2D2(x, y));
	}

	public void clearPoints() {
		points.clear();
	}

	public Point jc() {
		return getSourcePoint();
	}

	public Point kc() {
		return getTargetPoint();
	}

	public void b(y.j.n p) {
		setSourcePoint(new Point(p.x, p.y));
	}

	public void c(y.j.n p) {
		setTargetPoint(p);
	}

	public void hc() {
		clearPoints();
	}

	public void j(double x, double y) {
		addPoint(x, y);
	}

	public int ic() {
		return pointCount();
	}

	public Point h(int index) {
		return getPoint(index);
	}
}
