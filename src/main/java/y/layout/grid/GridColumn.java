package y.layout.grid;

/**
 * A column of a partition grid; in a table it is at least its minimum width, with insets kept
 * free left and right of its nodes.
 */
public class GridColumn {
	private final int index;
	/**
	 * All settings start at 0, so a new column adds no width or insets of its own.
	 */
	private double minimumWidth;
	private double leftInset;
	private double rightInset;

	/**
	 * Package-private, so only y.layout.grid makes columns; the index stays fixed for the column's
	 * life.
	 */
	GridColumn(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public double getMinimumWidth() {
		return minimumWidth;
	}

	public void setMinimumWidth(double minimumWidth) {
		this.minimumWidth = minimumWidth;
	}

	public double getLeftInset() {
		return leftInset;
	}

	public void setLeftInset(double leftInset) {
		this.leftInset = leftInset;
	}

	public double getRightInset() {
		return rightInset;
	}

	public void setRightInset(double rightInset) {
		this.rightInset = rightInset;
	}
}
