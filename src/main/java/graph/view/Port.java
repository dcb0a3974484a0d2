package graph.view;

import y.base.Edge;
import y.geom.Point;

/**
 * An end of an edge where it meets its node: the end point of the edge's path, kept relative to
 * the centre of the node.
 */
public class Port {
	final EdgeRealizer realizer;
	private final boolean source;

	Port(EdgeRealizer realizer, boolean source) {
		this.realizer = realizer;
		this.source = source;
	}

	// the offset of the end from the centre of the node; it moves with the node
	public double getOffsetX(NodeRealizer node) {
		return offset().x;
	}

	public double getOffsetY(NodeRealizer node) {
		return offset().y;
	}

	// moves the end to the offset from the centre of the node
	public void setOffsets(double dx, double dy) {
		if (source)
			realizer.setSourcePoint(new Point(dx, dy));
		else
			realizer.setTargetPoint(new Point(dx, dy));
	}

	// whether the point hits the end, within the distance that hits a bend
	public boolean contains(double x, double y) {
		NodeRealizer node = source ? realizer.getSourceRealizer() : realizer.getTargetRealizer();
		return Math.abs(x - node.getCenterX() - getOffsetX(node)) <= Bend.HIT_DISTANCE
				&& Math.abs(y - node.getCenterY() - getOffsetY(node)) <= Bend.HIT_DISTANCE;
	}

	// moves the end to the point: its offset from the centre of the node follows
	void setLocation(double x, double y) {
		Edge edge = realizer.getEdge();
		NodeRealizer node = ((GraphView) edge.getGraph()).getNodeRealizer(source ? edge.source() : edge.target());
		Point offset = new Point(x - node.getCenterX(), y - node.getCenterY());
		if (source)
			realizer.setSourcePoint(offset);
		else
			realizer.setTargetPoint(offset);
	}

	// the end in absolute coordinates, at the given node realizer: x and y
	public double b(y.view.NodeRealizer node) {
		return node.n() + getOffsetX((NodeRealizer) node);
	}

	public double c(y.view.NodeRealizer node) {
		return node.o() + getOffsetY((NodeRealizer) node);
	}

	private Point offset() {
		return source ? realizer.getSourcePoint() : realizer.getTargetPoint();
	}
}
