package y.layout;

/**
 * A direction a path moves in: up, down, right or left. The codes are those of the node sides
 * (1 north, 2 south, 4 east, 8 west); code() gives a direction's one.
 */
public final class Direction implements Side {
	/**
	 * Each code is a distinct bit.
	 */
	public static final int NORTH = 1;
	public static final int SOUTH = 2;
	public static final int EAST = 4;
	public static final int WEST = 8;

	public static final Direction UP = new Direction(NORTH);
	public static final Direction DOWN = new Direction(SOUTH);
	public static final Direction RIGHT = new Direction(EAST);
	public static final Direction LEFT = new Direction(WEST);

	private final int code;

	private Direction(int code) {
		this.code = code;
	}

	public int code() {
		return code;
	}

	public Direction opposite() {
		// The last branch covers LEFT, whose opposite is RIGHT.
		return this == UP ? DOWN : this == DOWN ? UP : this == RIGHT ? LEFT : RIGHT;
	}

	// whether the direction runs along the y axis
	public boolean isVertical() {
		return this == UP || this == DOWN;
	}

	public boolean isHorizontal() {
		return !isVertical();
	}

	// the index of the side the direction points to: 0 up, 1 right, 2 down, 3 left
	public int getSideIndex() {
		// Indices run clockwise from up, unlike the codes, which run north, south, east, west.
		return this == UP ? 0 : this == RIGHT ? 1 : this == DOWN ? 2 : 3;
	}
}
