package graph.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import y.base.Edge;
import y.geom.Point;

/**
 * How an edge of a graph view looks: its path (inherited) and whether it is selected. Subclasses
 * paint it and copy it.
 */
public abstract class EdgeRealizer extends y.view.EdgeRealizer {
	Edge edge;
	private boolean selected;

	public abstract void paint(Graphics2D g);

	// a realizer like this one, for another edge
	public abstract EdgeRealizer createCopy();

	// the edge this realizer belongs to, null for a template
	public Edge getEdge() {
		return edge;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	// the absolute path: source end, bends, target end
	protected Point[] getPathPoints() {
		return ((GraphView) edge.getGraph()).getPath(edge).toPointArray();
	}

	// a straight black line from end to end, without the bends
	public void paintReduced(Graphics2D g) {
		Point[] p = getPathPoints();
		g.setColor(Color.black);
		g.draw(new Line2D.Double(p[0].x, p[0].y, p[p.length - 1].x, p[p.length - 1].y));
	}

	// whether a segment of the path meets the rectangle
	public boolean intersects(Rectangle2D r) {
		Point[] p = getPathPoints();
		for (int i = 1; i < p.length; i++)
			if (r.intersectsLine(p[i - 1].x, p[i - 1].y, p[i].x, p[i].y))
				return true;
		return false;
	}

	public void addPathTo(PathGeometry path) {
		Point[] p = getPathPoints();
		for (int i = 1; i < p.length; i++)
			path.addSegment(p[i - 1].x, p[i - 1].y, p[i].x, p[i].y);
	}
}
