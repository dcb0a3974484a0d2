package y.layout.tabular;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import y.base.DataMap;
import y.base.EdgeList;
import y.base.Node2;
import y.base.NodeList;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.Layouter;
import y.layout.grid.Grid;
import y.layout.grid.GridCell;
import y.layout.grid.GridColumn;
import y.layout.grid.GridRow;

/**
 * Lays the nodes out in a table, one node to a cell. A row is as high as its highest node plus
 * the row's top and bottom insets, at least its minimum height; a column likewise as wide as its
 * widest node plus its insets. Rows and columns follow each other without gaps from the origin,
 * and a node sits in the free part of its cell at the node alignment (0 top or left, 1 bottom or
 * right). The settings of a row or column come from the grid registered under Grid.GRID_KEY; rows
 * and columns beyond it take those of its last row and column, and without a grid there are none.
 * Edges run straight.
 * The layout policy places the nodes: 0 fills a table of about as many rows as columns row by
 * row in node order; 1 takes the grid's table: a node keeps its cell under Grid.CELL_KEY, the
 * others fill the free cells row by row, in new rows below when the grid is full (without a grid,
 * as 0); 2 keeps the rows and columns of the drawing: nodes whose boxes overlap vertically share a
 * row, horizontally a column, and a node whose cell is taken goes to the next free cell right.
 */
public class TableLayouter implements Layouter {
	private byte layoutPolicy;
	private boolean considerNodeLabels;
	private final NodeAlignment nodeAlignment = new NodeAlignment();

	/**
	 * Where a node sits in the free part of its cell, as a share of the free room: 0 at the top or
	 * left, 1 at the bottom or right; 0.5, the middle, at first.
	 */
	public static class NodeAlignment {
		private double vertical = 0.5;
		private double horizontal = 0.5;

		/**
		 * Neither value is limited to 0..1; outside that range the node leaves the free part of
		 * its cell.
		 */
		public void setVerticalAlignment(double vertical) {
			this.vertical = vertical;
		}

		public void setHorizontalAlignment(double horizontal) {
			this.horizontal = horizontal;
		}
	}

	public void setLayoutPolicy(byte layoutPolicy) {
		this.layoutPolicy = layoutPolicy;
	}

	// whether the labels of a node count as part of it
	public void setConsiderNodeLabels(boolean considerNodeLabels) {
		this.considerNodeLabels = considerNodeLabels;
	}

	public NodeAlignment getNodeAlignment() {
		return nodeAlignment;
	}

	public boolean canLayout(LayoutGraph graph) {
		return true;
	}

	public void doLayout(LayoutGraph graph) {
		Node2[] nodes = graph.getNodeArray();
		// An empty graph is left as it is, and the grid is not read.
		if (nodes.length == 0)
			return;
		Grid grid = Grid.getGrid(graph);
		Rectangle2D[] boxes = new Rectangle2D[nodes.length];
		// Each node is measured alone, its labels included only when considerNodeLabels is set.
		for (int i = 0; i < nodes.length; i++)
			boxes[i] = LayoutTool.getBoundingBox(graph, new NodeList(nodes[i]).nodes(), new EdgeList().edges(),
					considerNodeLabels, false, false);
		int[] rows = new int[nodes.length], columns = new int[nodes.length];
		if (layoutPolicy == 2)
			fromSketch(boxes, rows, columns);
		else if (layoutPolicy == 1 && grid != null)
			fromGrid(graph, grid, nodes, rows, columns);
		else {
			// The column count is ceil(sqrt(n)): 10 nodes give 4 columns and 3 rows, and node 9
			// goes to row 2, column 1.
			int count = (int) Math.ceil(Math.sqrt(nodes.length));
			for (int i = 0; i < nodes.length; i++) {
				rows[i] = i / count;
				columns[i] = i % count;
			}
		}
		// Under policy 1 with a grid, the table keeps all the grid's rows and columns, even empty
		// ones; otherwise it has only those the nodes use.
		int rowCount = layoutPolicy == 1 && grid != null ? grid.getRows().size() : 0;
		int columnCount = layoutPolicy == 1 && grid != null ? grid.getColumns().size() : 0;
		for (int i = 0; i < nodes.length; i++) {
			rowCount = Math.max(rowCount, rows[i] + 1);
			columnCount = Math.max(columnCount, columns[i] + 1);
		}
		double[] heights = new double[rowCount], widths = new double[columnCount];
		for (int i = 0; i < nodes.length; i++) {
			heights[rows[i]] = Math.max(heights[rows[i]], boxes[i].getHeight());
			widths[columns[i]] = Math.max(widths[columns[i]], boxes[i].getWidth());
		}
		double[] ys = new double[rowCount], xs = new double[columnCount];
		double y = 0, x = 0;
		for (int r = 0; r < rowCount; r++) {
			GridRow row = (GridRow) setting(grid == null ? null : grid.getRows(), r);
			double top = row == null ? 0 : row.getTopInset(), bottom = row == null ? 0 : row.getBottomInset();
			// Node height 30, insets 5 and 5, minimum 50: the row is 50 high and its free part 40,
			// starting 5 below the row's top.
			double height = Math.max(heights[r] + top + bottom, row == null ? 0 : row.getMinimumHeight());
			ys[r] = y + top;
			// From here on, heights and widths hold each cell's free part, which is larger than
			// the largest node when the minimum wins.
			heights[r] = height - top - bottom;
			y += height;
		}
		for (int c = 0; c < columnCount; c++) {
			GridColumn column = (GridColumn) setting(grid == null ? null : grid.getColumns(), c);
			double left = column == null ? 0 : column.getLeftInset(), right = column == null ? 0 : column.getRightInset();
			double width = Math.max(widths[c] + left + right, column == null ? 0 : column.getMinimumWidth());
			xs[c] = x + left;
			widths[c] = width - left - right;
			x += width;
		}
		for (int i = 0; i < nodes.length; i++) {
			// A free part 40 wide, a node 20 wide and alignment 0.5 put the node 10 into the free
			// part.
			double left = xs[columns[i]] + nodeAlignment.horizontal * (widths[columns[i]] - boxes[i].getWidth());
			double top = ys[rows[i]] + nodeAlignment.vertical * (heights[rows[i]] - boxes[i].getHeight());
			// Shifted by the box's offset from the node, so the measured box, labels included when
			// counted, lands on the computed corner.
			graph.setLocation(nodes[i], graph.getX(nodes[i]) + left - boxes[i].getX(), graph.getY(nodes[i]) + top - boxes[i].getY());
		}
		LayoutTool.resetPaths(graph);
	}

	// the row or column of the index, the last one for an index beyond them, none without any
	private static Object setting(List settings, int index) {
		return settings == null || settings.isEmpty() ? null : settings.get(Math.min(index, settings.size() - 1));
	}

	private static void fromGrid(LayoutGraph graph, Grid grid, Node2[] nodes, int[] rows, int[] columns) {
		DataMap cells = graph.getDataProvider(Grid.CELL_KEY);
		// At least 1, so the cell numbering below never divides by zero for a grid without
		// columns.
		int columnCount = Math.max(1, grid.getColumns().size());
		HashSet taken = new HashSet();
		boolean[] placed = new boolean[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			GridCell cell = cells == null ? null : (GridCell) cells.get(nodes[i]);
			if (cell != null) {
				rows[i] = grid.getRows().indexOf(cell.getRow());
				columns[i] = cell.getColumn().getIndex();
				// Cells are numbered row by row, r * columnCount + c; with 3 columns, row 1,
				// column 2 is 5.
				taken.add(Integer.valueOf(rows[i] * columnCount + columns[i]));
				placed[i] = true;
			}
		}
		for (int i = 0, free = 0; i < nodes.length; i++) {
			if (placed[i])
				continue;
			// Takes the lowest number not yet taken; numbers past the grid's cells give new rows
			// below it.
			while (!taken.add(Integer.valueOf(free)))
				free++;
			rows[i] = free / columnCount;
			columns[i] = free % columnCount;
		}
	}

	private static void fromSketch(final Rectangle2D[] boxes, int[] rows, int[] columns) {
		// Rows come from vertical overlap and columns from horizontal overlap, each numbered
		// independently.
		band(boxes, rows, true);
		band(boxes, columns, false);
		HashSet taken = new HashSet();
		// Nodes are taken in node order; a later node whose cell is taken moves right until a
		// column is free. This may add columns beyond the bands.
		for (int i = 0; i < boxes.length; i++)
			while (!taken.add(Arrays.asList(Integer.valueOf(rows[i]), Integer.valueOf(columns[i]))))
				columns[i]++;
	}

	// numbers the bands of boxes that overlap along the axis, vertically for rows
	private static void band(final Rectangle2D[] boxes, int[] bands, final boolean vertical) {
		Integer[] order = new Integer[boxes.length];
		for (int i = 0; i < order.length; i++)
			order[i] = Integer.valueOf(i);
		// The object sort is stable, so boxes starting at the same place stay in node order.
		Arrays.sort(order, new Comparator() {
			public int compare(Object a, Object b) {
				Rectangle2D r = boxes[((Integer) a).intValue()], s = boxes[((Integer) b).intValue()];
				return vertical ? Double.compare(r.getMinY(), s.getMinY()) : Double.compare(r.getMinX(), s.getMinX());
			}
		});
		// Starts at -1, so the first box opens band 0.
		int band = -1;
		double end = Double.NEGATIVE_INFINITY;
		for (int k = 0; k < order.length; k++) {
			Rectangle2D box = boxes[order[k].intValue()];
			double min = vertical ? box.getMinY() : box.getMinX(), max = vertical ? box.getMaxY() : box.getMaxX();
			// A box starting at or after the current band's end opens a new band, so boxes that
			// only touch are in different bands. Spans 0-10, 5-20 and 20-30 give bands 0, 0 and 1.
			if (min >= end) {
				band++;
				end = max;
			} else
				end = Math.max(end, max);
			bands[order[k].intValue()] = band;
		}
	}
}
