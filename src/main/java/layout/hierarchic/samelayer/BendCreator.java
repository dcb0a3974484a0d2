package layout.hierarchic.samelayer;

import y.base.Edge;
import y.base.Node;
import y.layout.LayoutGraph;

/**
 * Makes the anchor nodes and edge pieces of the edge router in the graph and sets the data of the
 * pieces.
 */
public class BendCreator {
	private final LayoutGraph graph;
	private final LayoutData data;

	public BendCreator(LayoutGraph graph, LayoutData data) {
		this.graph = graph;
		this.data = data;
	}

	/**
	 * A new node in the layer, the anchor of the edges grouped under the key.
	 */
	public Node createNode(Layer layer, Object key) {
		Node node = graph.createNode();
		// Adding through the layer also enters the node in the layer list, so its data reports
		// this layer's index.
		layer.add(node);
		return node;
	}

	/**
	 * A new edge between two anchors, standing for the original edge.
	 */
	public Edge createEdge(Node source, Node target, Edge original) {
		// Neither end takes the original's port point.
		return createBend(source, target, original, false, false);
	}

	/**
	 * A new edge, a piece of the original edge; it keeps the original's port at its source end
	 * when atSource is set and at its target end when atTarget is set.
	 */
	public Edge createBend(Node source, Node target, Edge original, boolean atSource, boolean atTarget) {
		Edge edge = graph.createEdge(source, target);
		if (atSource) {
			graph.setSourcePoint(edge, graph.getSourcePoint(original));
		}
		if (atTarget) {
			graph.setTargetPoint(edge, graph.getTargetPoint(original));
		}
		return edge;
	}

	public void setPriority(Edge edge, double priority) {
		// The first call makes the piece's data, reading its keys and port constraints for the new
		// edge from the graph's maps.
		data.get(edge).priority = priority;
	}

	public void setOrder(Edge edge, double order) {
		data.get(edge).order = order;
	}

	public void setRank(Edge edge, int rank) {
		data.get(edge).rank = rank;
	}
}
