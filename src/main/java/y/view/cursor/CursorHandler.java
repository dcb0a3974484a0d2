package y.view.cursor;

import y.base.Graph;

/**
 * The node hierarchy of a graph; y.view.realizers.CursorHandler implements it.
 */
public abstract class CursorHandler extends y.view.b.b {
	protected CursorHandler(Graph graph) {
		super(graph);
	}
}
