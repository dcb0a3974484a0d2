package app.layout.constraint;

import y.layout.Direction;

/**
 * The geometry of cells under the obfuscated names: b(segment, cell) is the direction of the step
 * from the segment's cell into the cell.
 */
abstract class nc {
	static Direction b(v from, w to) {
		// The cast throws unless the cell is a Cell.
		return RouteMath.directionTo(from, (Cell) to);
	}
}
