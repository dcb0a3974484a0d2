package y.h.g;

/**
 * The settings of an orthogonal layout under the obfuscated names: dd(on) whether the nodes are
 * kept on the grid, n(style) the layout style, bb(size) the grid size.
 */
public class d_2 {
	private boolean gridded;
	private byte style;
	private int gridSize;

	public void dd(boolean onGrid) {
		gridded = onGrid;
	}

	public void n(byte layoutStyle) {
		style = layoutStyle;
	}

	/**
	 * Stored as given. No range is checked here, so zero or negative sizes pass through.
	 */
	public void bb(int size) {
		gridSize = size;
	}
}
