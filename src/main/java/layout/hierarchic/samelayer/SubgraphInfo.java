package layout.hierarchic.samelayer;

import y.base.DataMap;
import y.base.Edge;
import y.base.Graph;

/**
 * The grouping of a graph as the edge router reads it.
 */
public interface SubgraphInfo {
	/**
	 * The grouping support of the graph, or null.
	 */
	static SubgraphInfo of(Graph graph) {
		DataMap support = graph.getDataProvider(Flags.GROUPING_DPKEY);
		// The map is keyed by the graph itself; a value of another type fails the cast.
		return support == null ? null : (SubgraphInfo) support.get(graph);
	}

	boolean isActive();

	/**
	 * Whether the edge lies inside a group.
	 */
	boolean contains(Edge edge);
}
