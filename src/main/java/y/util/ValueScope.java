package y.util;

import y.base.Graph;
import y.base.NodeMap;

/**
 * Shows the nodes of one value of a node map at a time, between begin and end.
 */
public class ValueScope extends ComponentHider {
	public ValueScope(Graph graph, NodeMap values) {
		super(graph, values);
	}

	// starts with the whole graph shown
	public void begin() {
		unhideAll();
	}

	// the nodes with the value are shown, the others hidden
	public void setValue(Object value) {
		// All nodes are shown before any are hidden, so only the last value set counts; a null
		// value throws.
		showComponent(value);
	}

	// shows the whole graph again
	public void end() {
		unhideAll();
	}
}
