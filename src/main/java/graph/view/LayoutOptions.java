package graph.view;

/**
 * How a layout is run on a view: with an existing table, the cells the view's nodes have in it
 * (y.layout.grid.Grid.CELL_KEY) are kept for the layouter; otherwise they are hidden from it.
 */
public class LayoutOptions {
	/**
	 * False by default, so the cells are hidden from the layouter unless set.
	 */
	private boolean existingTable;

	public boolean isExistingTable() {
		return existingTable;
	}

	public void setExistingTable(boolean existingTable) {
		this.existingTable = existingTable;
	}
}
