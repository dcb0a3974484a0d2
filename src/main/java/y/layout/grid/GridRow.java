package y.layout.grid;

/**
 * A row of a partition grid.
 */
public class GridRow {
	GridRow() {
	}
}
