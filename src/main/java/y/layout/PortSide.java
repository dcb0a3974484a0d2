package y.layout;

/**
 * A side of a node, coded as in PortConstraint: any (0), north (1), south (2), east (4), west (8);
 * a code may join two sides, such as north and east (5) for a corner.
 */
public class PortSide {
	private final byte kind;

	public PortSide(byte kind) {
		this.kind = kind;
	}

	public byte kind() {
		return kind;
	}

	// exactly the side, or the side alone or joined with another
	public boolean isAtNorth() {
		return kind == 1;
	}

	/**
	 * For the corner code 5, isInNorth is true while isAtNorth is false.
	 */
	public boolean isInNorth() {
		return (kind & 1) != 0;
	}

	public boolean isAtSouth() {
		return kind == 2;
	}

	/**
	 * A code of 3 counts as lying both in the north and in the south.
	 */
	public boolean isInSouth() {
		return (kind & 2) != 0;
	}
}
