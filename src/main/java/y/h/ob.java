package y.h;

import y.layout.PortConstraint;

/**
 * A port constraint under the obfuscated names: d(side, strong) makes one, fw() tells whether it
 * is strong.
 */
public abstract class ob {
	public static ob d(byte side, boolean strong) {
		// Returns a PortConstraint, so that class must be an ob; side is one of its side bytes.
		return new PortConstraint(side, strong);
	}

	public abstract boolean fw();

	// whether the edge may end on any side, on the north, the south, the east or the west side
	public abstract boolean hw();

	public abstract boolean cw();

	public abstract boolean bw();

	public abstract boolean dw();

	public abstract boolean ew();
}
