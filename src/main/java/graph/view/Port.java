package graph.view;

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
		NodeRealizer node = source ? realizer.getSourceRealizer() : realizer.getTargetRealizer();
		return Math.abs(x - node.getCenterX() - getOffsetX(node)) <= Bend.HIT_DISTANCE
				&& Math.abs(y - node.getCenterY() - getOffsetY(node)) <= Bend.HIT_DISTANCE;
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
