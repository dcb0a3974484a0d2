package y.layout;

import java.util.Iterator;

import y.base.Graph;
import y.base.PointList;
import y.geom.Point;

/**
 * A graph whose nodes have a box and whose edges have a path.
 */
public abstract class LayoutGraph extends Graph {

	public abstract NodeLayout getNodeLayout(Object node);

	public abstract Bends getEdgeLayout(Object edge);

	public Bends getBends(Object edge) {
		return getEdgeLayout(edge);
	}

	public double getX(Object node) {
		return getNodeLayout(node).getX();
	}

	public double getY(Object node) {
		return getNodeLayout(node).getY();
	}

	public double getWidth(Object node) {
		return getNodeLayout(node).getWidth();
	}

	public double getHeight(Object node) {
		return getNodeLayout(node).getHeight();
	}

	public double getCenterX(Object node) {
		return getX(node) + getWidth(node) / 2;
	}

	public double getCenterY(Object node) {
		return getY(node) + getHeight(node) / 2;
	}

	public void setLocation(Object node, double x, double y) {
		getNodeLayout(node).setLocation(x, y);
	}

	public void setCenter(Object node, double x, double y) {
		setLocation(node, x - getWidth(node) / 2, y - getHeight(node) / 2);
	}

	public void setSize(Object node, double width, double height) {
		getNodeLayout(node).setSize(width, height);
	}

	public void setSourcePointRel(Object edge, Point p) {
		getEdgeLayout(edge).setSourcePoint(p);
	}

	public void setTargetPointRel(Object edge, Point p) {
		getEdgeLayout(edge).setTargetPoint(p);
	}

	public Point getSourcePointAbs(y.base.Edge edge) {
		Point p = getEdgeLayout(edge).getSourcePoint();
		return new Point(getCenterX(edge.source()) + p.x, getCenterY(edge.source()) + p.y);
	}

	public Point getTargetPointAbs(y.base.Edge edge) {
		Point p = getEdgeLayout(edge).getTargetPoint();
		return new Point(getCenterX(edge.target()) + p.x, getCenterY(edge.target()) + p.y);
	}

	// the bends of the edge as a list of points
	public PointList getPoints(Object edge) {
		PointList result = new PointList();
		Bends bends = getEdgeLayout(edge);
		for (int i = 0; i < bends.pointCount(); i++)
			result.add(bends.getPoint(i));
		return result;
	}

	public void setPoints(Object edge, PointList points) {
		Bends bends = getEdgeLayout(edge);
		bends.clearPoints();
		for (Iterator it = points.iterator(); it.hasNext();) {
			Point p = (Point) it.next();
			bends.addPoint(p.x, p.y);
		}
	}
}
