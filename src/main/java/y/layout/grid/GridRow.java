package y.layout.grid;

/**
 * A row of a partition grid; in a table it is at least its minimum height, with insets kept free
 * above and below its nodes.
 */
public class GridRow {
	/**
	 * All settings start at 0. A row has no index of its own: TableLayouter finds it by its place
	 * in the grid's row list.
	 */
	private double minimumHeight;
	private double topInset;
	private double bottomInset;

	GridRow() {
	}

	public double getMinimumHeight() {
		return minimumHeight;
	}

	public void setMinimumHeight(double minimumHeight) {
		this.minimumHeight = minimumHeight;
	}

	public double getTopInset() {
		return topInset;
	}

	public void setTopInset(double topInset) {
		this.topInset = topInset;
	}

	public double getBottomInset() {
		return bottomInset;
	}

	public void setBottomInset(double bottomInset) {
		this.bottomInset = bottomInset;
	}
}
