package layout.hierarchic.samelayer;

import y.base.DataMap;
import y.base.Node;
import y.layout.LayoutGraph;
import y.layout.grid.Grid;
import y.layout.grid.GridCell;

/**
 * The columns of the partition grid a node lies in, from the first to the last; a node without
 * a cell may lie in any column.
 */
public class ChainRange {
	private final int from;
	private final int to;

	private ChainRange(int from, int to) {
		this.from = from;
		this.to = to;
	}

	public static ChainRange create(Node node, LayoutGraph graph) {
		DataMap cells = graph.getDataProvider(Grid.CELL_KEY);
		GridCell cell = cells == null ? null : (GridCell) cells.get(node);
		if (cell != null) {
			// A cell spanning several columns gives its first and last column index.
			return new ChainRange(cell.getColumn().getIndex(), cell.getLastColumn().getIndex());
		}
		Grid grid = Grid.getGrid(graph);
		// Without a cell the range covers all columns: 0 to 0 without a grid, and 0 to -1 for a
		// grid with no columns.
		return new ChainRange(0, grid == null ? 0 : grid.getColumns().size() - 1);
	}

	public int getFrom() {
		return from;
	}

	public int getTo() {
		return to;
	}

	public int getFirst() {
		return getFrom();
	}

	public int getLast() {
		return getTo();
	}
}
