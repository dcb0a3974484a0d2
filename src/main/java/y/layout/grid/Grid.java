package y.layout.grid;

import java.util.ArrayList;
import java.util.List;

import y.base.Graph;

/**
 * A partition grid: rows across and columns along the layers of a layered drawing. A node given
 * a cell under CELL_KEY lies in the layers of the cell's columns, so a node of an earlier column
 * lies in an earlier layer than a node of a later one.
 */
public class Grid extends ChainInfo {
	/**
	 * The same key as CHAIN_DATA_DPKEY, so cells set under either name are one and the same.
	 */
	public static final Object CELL_KEY = CHAIN_DATA_DPKEY;

	private final ArrayList rows = new ArrayList();
	private final ArrayList columns = new ArrayList();

	public Grid(int rowCount, int columnCount) {
		for (int i = 0; i < rowCount; i++)
			rows.add(new GridRow());
		for (int i = 0; i < columnCount; i++)
			columns.add(new GridColumn(i));
	}

	public static Grid getGrid(Graph graph) {
		// Throws ClassCastException if the graph's ChainInfo is not a Grid.
		return (Grid) getInstance(graph);
	}

	// whether the graph has a grid and cells for its nodes
	public static boolean hasGrid(Graph graph) {
		// Both the grid and a cell provider must be present.
		return getGrid(graph) != null && graph.getDataProvider(CELL_KEY) != null;
	}

	public List getRows() {
		return rows;
	}

	// the columns, by their index
	public List getColumns() {
		return columns;
	}

	public List getChains() {
		return getColumns();
	}

	public GridCell createCell(GridColumn column, GridRow row) {
		// Each call makes a new cell; the grid does not keep it.
		return new GridCell(column, column, row);
	}
}
