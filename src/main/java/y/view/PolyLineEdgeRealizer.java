package y.view;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import y.geom.Point;

/**
 * An edge realizer that paints the edge's path as straight segments through its bends, in its
 * line color and type (black and 1 wide, at first), then its arrows and labels.
 */
public class PolyLineEdgeRealizer extends graph.view.EdgeRealizer {
	public PolyLineEdgeRealizer() {
	}

	/**
	 * Used only by createCopy.
	 */
	private PolyLineEdgeRealizer(graph.view.EdgeRealizer realizer) {
		super(realizer);
	}

	public void paint(Graphics2D g) {
		Point[] p = getPathPoints();
		Path2D.Double line = new Path2D.Double();
		// At least one path point is needed, because an empty array throws
		// ArrayIndexOutOfBoundsException here.
		line.moveTo(p[0].x, p[0].y);
		for (int i = 1; i < p.length; i++)
			line.lineTo(p[i].x, p[i].y);
		g.setColor(getLineColor());
		g.setStroke(getLineType());
		g.draw(line);
		// These run after draw, so whatever they paint lies over the line.
		r(g);
		l(g);
	}

	public graph.view.EdgeRealizer createCopy() {
		return new PolyLineEdgeRealizer(this);
	}
}
