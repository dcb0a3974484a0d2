package app.view;

import app.filter.EdgeFilter;
import graph.view.GraphView;
import graph.view.LabelUtils;
import y.base.Edge;
import y.base.NodeMap;

/**
 * The selection of a view, as the layout modules take it.
 */
public class ViewUtils {
	private ViewUtils() {
	}

	public static NodeMap selectedNodes(GraphView view) {
		return LabelUtils.selectedNodes(view);
	}

	// the edges selected when the filter is asked
	public static EdgeFilter selectedEdges(final GraphView view) {
		// The filter reads the selection each time accept is called, so selection changes made
		// after it is created still count.
		return new EdgeFilter() {
			public boolean accept(Object edge) {
				return view.getEdgeRealizer((Edge) edge).isSelected();
			}
		};
	}
}
