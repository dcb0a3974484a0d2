package app.layout.constraint;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.geom.Offset;
import y.geom.Point2D;
import y.layout.LayoutGraph;
import y.layout.Port;
import y.layout.PortConstraint;

/**
 * Finds the port the edges of one port key share at a node: the middle of the node's side that
 * faces the centre of their other ends. There is none where an end is bound to the node (the
 * bindings, LayoutKeys.PORT_BINDINGS) or strongly constrained.
 */
class RoutingCollector {
	private final DataMap bindings;

	RoutingCollector(RouterSetup context, DataMap bindings) {
		this.bindings = bindings;
	}

	Port route(EdgeList edges, Node node, LayoutGraph graph, PortMap map, Object key) {
		double x = 0, y = 0;
		for (EdgeCursor c = edges.edges(); c.ok(); c.next()) {
			Edge edge = c.edge();
			Object binding = bindings == null ? null : bindings.get(edge);
			PortConstraint constraint = map.getPortConstraint(edge, edge.source() == node);
			// Any member bound to this node, or with a strong constraint at this end, means no
			// shared port.
			if (binding instanceof PortBinding && ((PortBinding) binding).node() == node
					|| constraint != null && constraint.isStrong())
				return null;
			Point2D other = graph.getCenter(edge.opposite(node));
			// Averaged as it goes, each centre weighing 1/size; with no edges the centre stays at
			// 0,0.
			x += other.x / edges.size();
			y += other.y / edges.size();
		}
		Offset box = graph.getBounds(node);
		double dx = x - (box.x + box.width / 2), dy = y - (box.y + box.height / 2);
		// Ties go to top or bottom. Side codes: 4 right, 8 left, 2 bottom, 1 top, as choosePort
		// reads them.
		if (Math.abs(dy) < Math.abs(dx))
			return dx > 0 ? Port.create(box.width / 2, 0, 4) : Port.create(-box.width / 2, 0, 8);
		return dy > 0 ? Port.create(0, box.height / 2, 2) : Port.create(0, -box.height / 2, 1);
	}
}
