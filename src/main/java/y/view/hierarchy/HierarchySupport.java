package y.view.hierarchy;

import y.base.Graph;
import y.view.realizers.CursorHandler;

/**
 * The node hierarchy of a graph under the name the rectangle selection uses;
 * y.view.realizers.CursorHandler implements it.
 */
public abstract class HierarchySupport extends y.view.cursor.CursorHandler {
	protected HierarchySupport(Graph graph) {
		super(graph);
	}

	// the hierarchy of the view's graph (CursorHandler.forGraph)
	public static HierarchySupport forView(Graph graph) {
		// Null when the graph is neither grouped nor a GraphView.
		return CursorHandler.forGraph(graph);
	}
}
