package y.layout.transform;

import y.base.Cursor;
import y.base.EdgeCursor;
import y.base.PointList;
import y.geom.Point;
import y.layout.Bends;
import y.layout.LayoutGraph;

/**
 * Scales a drawing around the origin: the node positions and the edge bends, and unless told
 * otherwise the node sizes and the edge end offsets too.
 */
public class ScaleAdjuster {
	private double scale = 1;
	private boolean adjustNodes = true;

	public void setScale(double scale) {
		this.scale = scale;
	}

	public void setAdjustNodes(boolean adjustNodes) {
		this.adjustNodes = adjustNodes;
	}

	public void apply(LayoutGraph graph) {
		for (Cursor c = graph.nodes(); c.ok(); c.next()) {
			graph.setLocation(c.node(), graph.getX(c.node()) * scale, graph.getY(c.node()) * scale);
			if (adjustNodes)
				graph.setSize(c.node(), graph.getWidth(c.node()) * scale, graph.getHeight(c.node()) * scale);
		}
		for (EdgeCursor c = graph.edges(); c.ok(); c.next()) {
			Bends bends = graph.getEdgeLayout(c.edge());
			PointList points = graph.getPoints(c.edge());
			bends.clearPoints();
			for (int i = 0; i < points.size(); i++)
				bends.addPoint(((Point) points.get(i)).x * scale, ((Point) points.get(i)).y * scale);
			// the end offsets are relative to the node centres, so they scale with the node sizes
			if (adjustNodes) {
				bends.setSourcePoint(new Point(bends.getSourcePoint().x * scale, bends.getSourcePoint().y * scale));
				bends.setTargetPoint(new Point(bends.getTargetPoint().x * scale, bends.getTargetPoint().y * scale));
			}
		}
	}
}
