package y.layout.grid;

/**
 * A column of a partition grid.
 */
public class GridColumn {
	private final int index;

	GridColumn(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
