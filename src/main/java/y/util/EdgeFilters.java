package y.util;

import app.filter.EdgeFilter;
import y.base.DataMap;
import y.base.Edge;
import y.layout.LayoutGraph;
import y.layout.Layouter;

/**
 * Filters of the edges at the selected nodes of a layout graph, the nodes marked true under
 * Layouter.NODE_SELECTION_KEY when the filter is asked.
 */
public class EdgeFilters {
	private EdgeFilters() {
	}

	// the edges whose source is selected
	public static DataMap sourceEdgeFilter(LayoutGraph graph) {
		return atSelectedEnd(graph, true);
	}

	// the edges whose target is selected
	public static DataMap targetEdgeFilter(LayoutGraph graph) {
		return atSelectedEnd(graph, false);
	}

	private static DataMap atSelectedEnd(final LayoutGraph graph, final boolean source) {
		return new EdgeFilter() {
			public boolean accept(Object o) {
				// The selection is looked up on every accept, so later changes count; with no
				// selection map every edge is rejected.
				DataMap selection = graph.getDataProvider(Layouter.NODE_SELECTION_KEY);
				Edge edge = (Edge) o;
				// An edge with both ends selected passes both filters.
				return selection != null && selection.getBool(source ? edge.source() : edge.target());
			}
		};
	}
}
