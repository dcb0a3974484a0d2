package graph.view;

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
		// The realizer keeps the end as an offset from the node's centre, not as an absolute
		// point.
		if (source)
			realizer.setSourcePoint(new Point(dx, dy));
		else
			realizer.setTargetPoint(new Point(dx, dy));
	}

	// whether the point hits the end, within the distance that hits a bend
	public boolean contains(double x, double y) {
		NodeRealizer node = node();
		// The test is a square, not a circle: each axis must lie within HIT_DISTANCE on its own.
		return Math.abs(x - node.getCenterX() - getOffsetX(node)) <= Bend.HIT_DISTANCE
				&& Math.abs(y - node.getCenterY() - getOffsetY(node)) <= Bend.HIT_DISTANCE;
	}

	// moves the end to the point: its offset from the centre of the node follows
	void setLocation(double x, double y) {
		NodeRealizer node = node();
		// The absolute point becomes an offset from the node's current centre. For example, point
		// (110, 50) with the centre at (100, 50) is stored as (10, 0).
		setOffsets(x - node.getCenterX(), y - node.getCenterY());
	}

	// the realizer of the node at this end
	private NodeRealizer node() {
		return source ? realizer.getSourceRealizer() : realizer.getTargetRealizer();
	}

	// the end in absolute coordinates, at the given node realizer: x and y
	public double b(y.view.NodeRealizer node) {
		// The realizer must be a NodeRealizer of this package, or the cast throws
		// ClassCastException.
		return node.n() + getOffsetX((NodeRealizer) node);
	}

	public double c(y.view.NodeRealizer node) {
		return node.o() + getOffsetY((NodeRealizer) node);
	}

	private Point offset() {
		return source ? realizer.getSourcePoint() : realizer.getTargetPoint();
	}
}
