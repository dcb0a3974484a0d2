package y.layout;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;

import y.base.Cursor;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.Node2;

/**
 * A copy of a layout graph, to be laid out in place of it, that weighs each node by its distance
 * from the centre of the copy's nodes: after a force-directed layout the inner nodes weigh little.
 */
public class NodeWeights extends DefaultLayoutGraph {
	private final HashMap copies = new HashMap();

	public NodeWeights(LayoutGraph graph) {
		for (Cursor c = graph.nodes(); c.ok(); c.next()) {
			Node2 copy = createNode();
			// Every node is copied before any edge, so both ends of each edge already have a copy.
			copies.put(c.node(), copy);
			setSize(copy, graph.getWidth(c.node()), graph.getHeight(c.node()));
			setLocation(copy, graph.getX(c.node()), graph.getY(c.node()));
		}
		for (EdgeCursor c = graph.edges(); c.ok(); c.next())
			createEdge(mapNode(c.edge().source()), mapNode(c.edge().target()));
	}

	// the copy of a node of the original graph
	public Node2 mapNode(Node original) {
		// Null for a node that is not from the original graph.
		return (Node2) copies.get(original);
	}

	public double getWeight(Node copy) {
		// Recomputed over all nodes on each call: a box centre of (50, 50) and a node centre of
		// (53, 54) give a weight of 5.
		Rectangle2D box = LayoutUtils.getBounds(this, nodes());
		return Math.hypot(getCenterX(copy) - box.getCenterX(), getCenterY(copy) - box.getCenterY());
	}
}
