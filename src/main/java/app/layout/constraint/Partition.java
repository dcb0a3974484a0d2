package app.layout.constraint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import y.geom.Offset;

/**
 * The partition of the plane around the obstacles: the lines through the sides of all obstacle
 * boxes cut a box around them, MARGIN wider on every side, into a grid of cells. Each cell lies
 * wholly inside or wholly outside each obstacle box.
 */
class Partition {
	private static final double MARGIN = 20;
	private final Cell[][] cells;

	Partition(List anchors) {
		// Sorted sets drop equal coordinates, so boxes sharing a side share one line and no
		// zero-width cells arise.
		TreeSet xs = new TreeSet(), ys = new TreeSet();
		for (Iterator it = anchors.iterator(); it.hasNext();) {
			Offset b = ((Anchor) it.next()).getBounds();
			xs.add(b.x);
			xs.add(b.x + b.width);
			ys.add(b.y);
			ys.add(b.y + b.height);
		}
		// With no anchors there are no lines and the grid stays empty.
		if (!xs.isEmpty()) {
			// Boxes spanning x 0 to 100 add lines at -20 and 120.
			xs.add((Double) xs.first() - MARGIN);
			xs.add((Double) xs.last() + MARGIN);
			ys.add((Double) ys.first() - MARGIN);
			ys.add((Double) ys.last() + MARGIN);
		}
		Double[] x = (Double[]) xs.toArray(new Double[0]), y = (Double[]) ys.toArray(new Double[0]);
		// n lines cut n - 1 cells on each axis; Math.max keeps an empty set from giving -1.
		cells = new Cell[Math.max(0, x.length - 1)][Math.max(0, y.length - 1)];
		for (int i = 0; i < cells.length; i++)
			for (int j = 0; j < cells[i].length; j++)
				cells[i][j] = new PathCell(x[i], y[j], x[i + 1], y[j + 1], i, j);
		// Every cell must exist before anchors are assigned. As each box's sides are grid lines, a
		// box covers a whole block of cells.
		for (Iterator it = anchors.iterator(); it.hasNext();) {
			Anchor anchor = (Anchor) it.next();
			for (Iterator c = getCells(anchor.getBounds()).iterator(); c.hasNext();)
				((Cell) c.next()).anchors.add(anchor);
		}
	}

	// the cells sharing a side with the cell: left, right, above, below
	List getNeighbors(Cell cell) {
		ArrayList result = new ArrayList(4);
		int i = cell.column, j = cell.row;
		if (i > 0)
			result.add(cells[i - 1][j]);
		if (i < cells.length - 1)
			result.add(cells[i + 1][j]);
		if (j > 0)
			result.add(cells[i][j - 1]);
		// Every column holds the same number of rows, as the array is rectangular.
		if (j < cells[i].length - 1)
			result.add(cells[i][j + 1]);
		return result;
	}

	// the cells the owner's obstacles cover
	List cellsOf(Object owner) {
		ArrayList result = new ArrayList();
		for (int i = 0; i < cells.length; i++)
			for (int j = 0; j < cells[i].length; j++)
				for (Iterator it = cells[i][j].anchors.iterator(); it.hasNext();)
					if (((Anchor) it.next()).getOwner() == owner) {
						result.add(cells[i][j]);
						// A cell is listed once, however many of the owner's anchors cover it.
						break;
					}
		return result;
	}

	// the cells sharing inner points with the box
	List getCells(Offset box) {
		ArrayList result = new ArrayList();
		for (int i = 0; i < cells.length; i++)
			for (int j = 0; j < cells[i].length; j++) {
				Cell c = cells[i][j];
				// Strict comparisons: a cell only touching the box at a side or corner is left
				// out, and a box of zero width or height matches none.
				if (c.getMinX() < box.x + box.width && box.x < c.getMaxX() && c.getMinY() < box.y + box.height
						&& box.y < c.getMaxY())
					result.add(c);
			}
		return result;
	}
}
