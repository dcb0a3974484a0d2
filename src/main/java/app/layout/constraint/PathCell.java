package app.layout.constraint;

/**
 * A cell, under the name the hub placement reads a path's cells by; the partition makes its cells
 * as PathCells.
 */
class PathCell extends Node2 {
	PathCell(double minX, double minY, double maxX, double maxY, int column, int row) {
		// Adds nothing to Node2 but its name.
		super(minX, minY, maxX, maxY, column, row);
	}
}
