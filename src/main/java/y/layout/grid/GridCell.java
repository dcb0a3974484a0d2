package y.layout.grid;

/**
 * A cell of a partition grid: one row and the columns from the first to the last; a spanning
 * cell has more than one column.
 */
public class GridCell extends ChainNodeData {
	private final GridColumn column;
	private final GridColumn lastColumn;
	private final GridRow row;

	/**
	 * The columns are stored as given; nothing here checks that lastColumn lies at or after
	 * column.
	 */
	public GridCell(GridColumn column, GridColumn lastColumn, GridRow row) {
		this.column = column;
		this.lastColumn = lastColumn;
		this.row = row;
	}

	public GridColumn getColumn() {
		return column;
	}

	public GridColumn getLastColumn() {
		return lastColumn;
	}

	public GridRow getRow() {
		return row;
	}

	public boolean isSpanning() {
		// Compares by identity: a cell whose first and last column are the same object does not
		// span.
		return column != lastColumn;
	}
}
