package y.h;

import y.layout.PortConstraint;

/**
 * A port constraint under the obfuscated names: d(side, strong) makes one, fw() tells whether it
 * is strong.
 */
public abstract class ob {
	public static ob d(byte side, boolean strong) {
		return new PortConstraint(side, strong);
	}

	public abstract boolean fw();
}
