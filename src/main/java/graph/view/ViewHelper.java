package graph.view;

import app.view.ViewUtils;
import y.layout.LayoutGraph;
import y.layout.Layouter;

/**
 * The view as the layout graph layouters see: with its selection given under
 * Layouter.NODE_SELECTION_KEY and Layouter.EDGE_SELECTION_KEY.
 */
public class ViewHelper {
	private ViewHelper() {
	}

	/**
	 * The selection providers are added to the view itself, and the same view is returned as the
	 * layout graph.
	 */
	public static LayoutGraph toLayoutGraph(GraphView view) {
		view.addDataProvider(Layouter.NODE_SELECTION_KEY, LabelUtils.selectedNodes(view));
		view.addDataProvider(Layouter.EDGE_SELECTION_KEY, ViewUtils.selectedEdges(view));
		return view;
	}
}
