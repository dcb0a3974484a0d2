package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import y.geom.Point;

/**
 * An edge realizer that paints the edge's path as black straight segments through its bends.
 */
public class PolyLineEdgeRealizer extends graph.view.EdgeRealizer {
	public void paint(Graphics2D g) {
		Point[] p = getPathPoints();
		Path2D.Double line = new Path2D.Double();
		line.moveTo(p[0].x, p[0].y);
		for (int i = 1; i < p.length; i++)
			line.lineTo(p[i].x, p[i].y);
		g.setColor(Color.black);
		g.draw(line);
	}

	public graph.view.EdgeRealizer createCopy() {
		PolyLineEdgeRealizer copy = new PolyLineEdgeRealizer();
		copy.setSourcePoint(getSourcePoint());
		copy.setTargetPoint(getTargetPoint());
		for (int i = 0; i < pointCount(); i++)
			copy.addPoint(getPoint(i).x, getPoint(i).y);
		return copy;
	}
}
