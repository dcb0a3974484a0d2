package app.tree.placement;

import y.base.DataMap;
import y.base.Edge;
import y.base.Node;
import y.layout.LayoutGraph;

/**
 * Makes room in a node's shape for its labels: each label, placed by the label placer, joins the
 * shape grown by the distance; with the edge flag, so do the labels of the node's in-edge.
 */
class Interval {
	private final Node node;
	private final LayoutGraph graph;

	Interval(y.b.y_2 node, y.h.bd graph) {
		this.node = (Node) node;
		this.graph = (LayoutGraph) graph;
	}

	void layout(NodeSequencer.NodeShape shape, byte side, double distance, y.h.id labels, boolean withEdgeLabels,
			boolean centerChildren, y.b.l connectors) {
		// Only the labels shape the node; the other arguments do not change the result.
		addLabels(shape, distance, labels, withEdgeLabels);
	}

	void layout(NodeSequencer.NodeShape shape, byte side, double distance, y.h.id labels, boolean withEdgeLabels,
			y.b.k shapes, y.b.l connectors) {
		addLabels(shape, distance, labels, withEdgeLabels);
	}

	private void addLabels(NodeSequencer.NodeShape shape, double distance, y.h.id placer, boolean withEdgeLabels) {
		add(shape, distance, placer, graph.getDataProvider(y.h.db.cf), node);
		Edge in = node.firstInEdge();
		// Only the first in-edge's labels count, and only with the flag.
		if (withEdgeLabels && in != null)
			add(shape, distance, placer, graph.getDataProvider(y.h.db.bf), in);
	}

	private void add(NodeSequencer.NodeShape shape, double distance, y.h.id placer, DataMap labels, Object owner) {
		// A missing label map, or no labels for the owner, adds nothing.
		y.h.r_2[] list = labels == null ? null : (y.h.r_2[]) labels.get(owner);
		for (int i = 0; list != null && i < list.length; i++) {
			// Each label is placed before its box is read, so the box reflects the placement.
			placer.b(graph, list[i]);
			y.j.l box = list[i].pd().b();
			// The box grows by the distance on every side. For example, a 10 by 5 box at (0, 0)
			// with distance 2 gives (-2, -2) sized 14 by 9.
			shape.setBounds(box.x - distance, box.y - distance, box.width + 2 * distance, box.height + 2 * distance);
		}
	}
}
