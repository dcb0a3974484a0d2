package graph.view;

import y.base.EdgeCursor;

/**
 * Told when the realizers of edges of a view changed (GraphView.fireEdgesChanged).
 */
public interface GraphViewListener {
	/**
	 * The cursor runs over the edges whose realizers changed; the view is the one that fired.
	 */
	void edgesChanged(GraphView view, EdgeCursor edges);
}
