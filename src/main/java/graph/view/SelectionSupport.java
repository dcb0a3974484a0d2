package graph.view;

import y.base.Node;

/**
 * Selects and deselects nodes of a view graph for the view modes.
 */
public class SelectionSupport {
	private SelectionSupport() {
	}

	public static void selectNode(GraphView view, Node node) {
		// Both methods only forward to the view's setNodeSelected, with true or false.
		view.setNodeSelected(node, true);
	}

	public static void unselectNode(GraphView view, Node node) {
		view.setNodeSelected(node, false);
	}
}
