package y.util;

import java.util.ArrayList;
import java.util.Iterator;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList;

/**
 * Hides nodes and edges of a graph and shows them again, under the readable names.
 */
public class GraphEditor extends y.f.z {
	// the copies of edges made while the graph was edited
	private final ArrayList copies = new ArrayList();

	public GraphEditor(Graph graph) {
		super(graph);
	}

	public Graph getGraph() {
		return graph;
	}

	// the copy is an edit of the graph, taken back with the hidden items by unhideAll
	public void registerCopy(Edge original, Edge copy) {
		// The original is not kept; only the copy is recorded, to be removed by unhideAll.
		copies.add(copy);
	}

	// shows everything hidden and removes the copies
	public void k() {
		super.k();
		for (Iterator it = copies.iterator(); it.hasNext();) {
			Edge copy = (Edge) it.next();
			// A copy the graph no longer contains is skipped rather than removed again.
			if (graph.contains(copy))
				graph.removeEdge(copy);
		}
		// Cleared so that a later unhideAll does not look at these copies again.
		copies.clear();
	}

	public void hide(Edge edge) {
		super.hide(edge);
	}

	public void hide(Node node) {
		c(node);
	}

	// shows the node with show true, else hides it
	public void unhide(Node node, boolean show) {
		b(node, show);
	}

	public void hideNodes(NodeList nodes) {
		b(nodes);
	}

	public void hideEdge(Edge edge) {
		hide(edge);
	}

	public void hideEdges(EdgeList edges) {
		b(edges);
	}

	public void hide(EdgeList edges) {
		hideEdges(edges);
	}

	public void hideEdges(EdgeCursor edges) {
		// The cursor is used up: it is left past its last edge.
		for (; edges.ok(); edges.next())
			hide(edges.edge());
	}

	// shows the hidden edges whose end nodes are both shown
	public void unhideEdges() {
		for (EdgeCursor c = (EdgeCursor) j(); c.ok(); c.next())
			if (c.edge().source().getGraph() == graph && c.edge().target().getGraph() == graph)
				show(c.edge());
	}

	public void unhideEdges(EdgeList edges) {
		c(edges);
	}

	public void unhideAll() {
		k();
	}

	public void addNodes(NodeList nodes) {
		hideNodes(nodes);
	}

	public void removeNodes(NodeList nodes) {
		hideNodes(nodes);
	}

	public void removeNode(Node node) {
		hide(node);
	}

	public void removeAllNodes() {
		// All nodes are first listed in a NodeList and then hidden through it.
		hideNodes(new NodeList(graph.nodes()));
	}

	// shows the nodes with show true, else hides them
	public void removeNodes(NodeList nodes, boolean show) {
		b(nodes, show);
	}

	// hides the nodes again
	public void restoreNodes(NodeList nodes) {
		hideNodes(nodes);
	}

	public void removeEdge(Edge edge) {
		hideEdge(edge);
	}

	// shows the edge again
	public void deselectEdge(Edge edge) {
		show(edge);
	}

	// shows again everything this editor hid
	public void removeSelected() {
		unhideAll();
	}
}
