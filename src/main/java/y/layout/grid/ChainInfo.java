package y.layout.grid;

import java.util.List;

import y.base.DataMap;
import y.base.Graph;

/**
 * The partition grid under the names the layer compaction uses: the columns are chains that
 * follow each other along the layers, and the cell of a node is its chain data.
 */
public abstract class ChainInfo {
	// node -> its GridCell
	public static final Object CHAIN_DATA_DPKEY = "y.layout.grid.Grid.CELL";
	// graph -> its Grid
	public static final Object GRID_KEY = "y.layout.grid.Grid.GRID";

	// the grid of the graph, or null
	public static ChainInfo getInstance(Graph graph) {
		// With no provider under GRID_KEY this gives null. A value under the graph that is not a
		// ChainInfo throws ClassCastException.
		DataMap grids = graph.getDataProvider(GRID_KEY);
		return grids == null ? null : (ChainInfo) grids.get(graph);
	}

	/**
	 * For a Grid, its columns.
	 */
	public abstract List getChains();
}
