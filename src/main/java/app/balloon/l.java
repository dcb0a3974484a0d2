package app.balloon;

import y.layout.grouping.GroupBoundsLayouter;

/**
 * The group bounds stage under the obfuscated name: each group node grows to hold its children.
 */
public class l extends GroupBoundsLayouter {
	/**
	 * The sum is an int, so it is cast back to byte for the constructor.
	 */
	public l() {
		// any policy but BOUNDS_POLICY only lets the groups grow
		super((byte) (BOUNDS_POLICY + 1));
	}
}
