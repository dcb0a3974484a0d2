package y.util;

import java.util.Iterator;

import y.base.Edge;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList;

/**
 * Hides nodes and edges of a graph and shows them again, under the readable names.
 */
public class GraphEditor extends y.f.z {
	public GraphEditor(Graph graph) {
		super(graph);
	}

	public void hide(Node node) {
		c(node);
	}

	public void hideNodes(NodeList nodes) {
		b(nodes);
	}

	public void hideEdge(Edge edge) {
		hide(edge);
	}

	public void hideEdges(EdgeList edges) {
		for (Iterator it = edges.iterator(); it.hasNext();)
			hide((Edge) it.next());
	}

	public void unhideEdges(EdgeList edges) {
		for (Iterator it = edges.iterator(); it.hasNext();)
			show((Edge) it.next());
	}

	public void unhideAll() {
		k();
	}

	public void removeNodes(NodeList nodes) {
		hideNodes(nodes);
	}

	public void removeNode(Node node) {
		hide(node);
	}

	public void removeEdge(Edge edge) {
		hideEdge(edge);
	}

	// shows again everything this editor hid
	public void removeSelected() {
		unhideAll();
	}
}
