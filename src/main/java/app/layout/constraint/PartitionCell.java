package app.layout.constraint;

/**
 * A cell of the partition, under the name that holds the sides of a cell; Cell is one.
 */
abstract class PartitionCell extends w {
	/**
	 * The sides of a cell: of(index) is the one on the left of a path moving in the direction of
	 * that side index of y.layout.Direction, the one along which it moves.
	 */
	enum Side {
		LEFT, TOP, RIGHT, BOTTOM;

		static Side of(int index) {
			// The index must lie in 0..3, or values() throws. The order of the constants must
			// match the direction indices.
			return values()[index];
		}
	}
}
