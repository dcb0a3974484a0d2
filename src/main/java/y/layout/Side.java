package y.layout;

/**
 * The side of a node a path leaves or enters it by, named after the direction it moves in there
 * (y grows downwards): a path moving up runs on at the top.
 */
public interface Side {
	/**
	 * These are aliases, so Side.TOP == Direction.UP holds.
	 */
	Direction TOP = Direction.UP;
	Direction BOTTOM = Direction.DOWN;
	Direction RIGHT = Direction.RIGHT;
	Direction LEFT = Direction.LEFT;
}
