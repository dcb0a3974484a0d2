package graph.view;

import y.base.Edge;
import y.geom.Point;

/**
 * An end of an edge where it meets its node: the end point of the edge's path, kept relative to
 * the centre of the node.
 */
public class Port {
	private final EdgeRealizer realizer;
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

	// whether the point hits the end, within the distance that hits a bend
	public boolean contains(double x, double y) {
		Edge edge = realizer.getEdge();
		NodeRealizer node = ((GraphView) edge.getGraph()).getNodeRealizer(source ? edge.source() : edge.target());
		return Math.abs(x - node.getCenterX() - getOffsetX(node)) <= Bend.HIT_DISTANCE
				&& Math.abs(y - node.getCenterY() - getOffsetY(node)) <= Bend.HIT_DISTANCE;
	}

	private Point offset() {
		return source ? realizer.getSourcePoint() : realizer.getTargetPoint();
	}
}
