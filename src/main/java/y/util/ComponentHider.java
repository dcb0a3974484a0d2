package y.util;

import y.base.Cursor;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeMap;

/**
 * Shows one component of a graph at a time; the component of each node is the value of the map.
 */
public class ComponentHider extends GraphEditor {
	protected NodeMap component;
	protected final NodeList all;

	public ComponentHider(Graph graph, NodeMap component) {
		super(graph);
		this.component = component;
		// The nodes are listed once, here, so a node added to the graph later is never hidden by
		// showComponent.
		this.all = new NodeList(graph.nodes());
	}

	// the nodes of the component are shown, the others hidden
	public void showComponent(Object id) {
		unhideAll();
		for (Cursor c = all.nodes(); c.ok(); c.next()) {
			Node n = c.node();
			// id must not be null; a node whose map value is null or different from id is hidden.
			if (!id.equals(component.get(n)))
				c((y.b.y_2) n);
		}
	}
}
