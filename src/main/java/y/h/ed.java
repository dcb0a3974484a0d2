package y.h;

import y.base.EdgeCursor;
import y.base.Node;
import y.base.PointList;
import y.geom.OrientedBox;
import y.geom.OrientedRectangle;
import y.geom.Point;
import y.geom.Size;
import y.layout.LabelCandidate;
import y.layout.LabelSpec;
import y.layout.LayoutGraph;
import y.layout.NodeLayout;

/**
 * The node label model that puts the label of a node just outside it, on the side away from its
 * edges: opposite the mean direction in which they leave the node's centre (above it when there
 * is none). The place follows the edges, so there is no parameter (null).
 */
public class ed implements NodeLabelModel {
	private final LayoutGraph graph;
	private final Node node;

	public ed(LayoutGraph graph, Node node) {
		this.graph = graph;
		this.node = node;
	}

	public Object defaultParameter() {
		return null;
	}

	public OrientedRectangle createBox(Size labelSize, NodeLayout box, Object parameter) {
		double cx = box.getX() + box.getWidth() / 2, cy = box.getY() + box.getHeight() / 2;
		double dx = 0, dy = 0;
		// A null node has no edges, so its label goes above it.
		for (EdgeCursor c = node == null ? null : node.edges(); c != null && c.ok(); c.next()) {
			PointList path = graph.getPath(c.edge());
			// Takes the path point next to this node: the second point at the source end, the next
			// to last at the target end. Each path needs at least two points.
			Point next = (Point) path.get(c.edge().source() == node ? 1 : path.size() - 2);
			double length = Math.hypot(next.x - cx, next.y - cy);
			// A point on the centre has no direction and is skipped.
			if (length > 0) {
				dx -= (next.x - cx) / length;
				dy -= (next.y - cy) / length;
			}
		}
		double length = Math.hypot(dx, dy);
		// No edges, or directions that cancel out, fall back to straight up.
		if (length < 1e-9) {
			dx = 0;
			dy = -1;
			length = 1;
		}
		dx /= length;
		dy /= length;
		// the label's centre leaves the node's box grown by half the label's size
		double reach = Math.min(dx == 0 ? Double.MAX_VALUE : (box.getWidth() + labelSize.width) / 2 / Math.abs(dx),
				dy == 0 ? Double.MAX_VALUE : (box.getHeight() + labelSize.height) / 2 / Math.abs(dy));
		OrientedBox label = new OrientedBox(0, 0, labelSize.width, labelSize.height);
		// E.g. a 40x20 node centred at (0, 0), a 10x6 label and direction (0, -1) give reach 13.
		// The label's centre is then (0, -13), and its lower side touches the node's top.
		label.setCenter(cx + reach * dx, cy + reach * dy);
		return label;
	}

	public Object createParameter(OrientedRectangle box, NodeLayout node) {
		return null;
	}

	// the one place the edges leave
	public PointList createCandidates(LabelSpec label, NodeLayout node) {
		PointList candidates = new PointList();
		// The node field, not the argument, decides which edges are used.
		candidates.add(new LabelCandidate(createBox(label.size(), node, null), null, label, false));
		return candidates;
	}
}
