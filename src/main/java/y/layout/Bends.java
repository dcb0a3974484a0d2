package y.layout;

import java.util.ArrayList;

import y.geom.Point;

/**
 * The path of an edge: its end points, relative to the centres of its end nodes, and the bends
 * between them.
 */
public class Bends extends y.h.s_2 {
	private Point sourcePoint = new Point(0, 0);
	private Point targetPoint = new Point(0, 0);
	private final ArrayList points = new ArrayList();

	public Point getSourcePoint() {
		return sourcePoint;
	}

	public void setSourcePoint(Point p) {
		sourcePoint = p;
	}

	public Point getTargetPoint() {
		return targetPoint;
	}

	public void setTargetPoint(Point p) {
		targetPoint = p;
	}

	public void setTargetPoint(y.geom.Point2D p) {
		setTargetPoint(new Point(p.x, p.y));
	}

	public int pointCount() {
		return points.size();
	}

	public Point getPoint(int index) {
		return (Point) points.get(index);
	}

	public void addPoint(double x, double y) {
		points.add(new Point(x, y));
	}

	public void clearPoints() {
		points.clear();
	}

	public void b(y.j.n p) {
		setSourcePoint(new Point(p.x, p.y));
	}

	public void c(y.j.n p) {
		setTargetPoint(p);
	}

	public Point jc() {
		return getSourcePoint();
	}

	public Point kc() {
		return getTargetPoint();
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
