package app.layout.constraint;

import java.util.Iterator;
import java.util.List;

import y.j.n;

/**
 * A cell under the name and the members the cluster placement reads it by: d() its centre, l()
 * its number; b(cells) a cell spanning the box around the cells, whose centre is theirs.
 */
class Node2 extends Cell {
	Node2(double minX, double minY, double maxX, double maxY, int column, int row) {
		super(minX, minY, maxX, maxY, column, row);
	}

	n d() {
		return new n(getCenterX(), getCenterY());
	}

	// the number of the cell, from its column and row
	int l() {
		// Column in the high 16 bits, row in the low ones: column 3, row 5 gives 3 * 65536 + 5 =
		// 196613. Numbers stay apart only while rows fit in 16 bits.
		return column << 16 | row;
	}

	static Node2 b(List cells) {
		// -Double.MAX_VALUE, as Double.MIN_VALUE is the smallest positive double. An empty list
		// leaves the box inverted.
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (Iterator it = cells.iterator(); it.hasNext();) {
			Cell c = (Cell) it.next();
			minX = Math.min(minX, c.getMinX());
			minY = Math.min(minY, c.getMinY());
			maxX = Math.max(maxX, c.getMaxX());
			maxY = Math.max(maxY, c.getMaxY());
		}
		// Column and row -1: the cell is no cell of the partition.
		return new Node2(minX, minY, maxX, maxY, -1, -1);
	}
}
