package y.h;

import y.layout.LayoutKeys;

/**
 * Keys of the layout graph's data maps under the obfuscated names.
 */
public class o_2 {
	/**
	 * Aliases of the LayoutKeys constants, so either name reaches the same data map.
	 */
	public static final Object qub = LayoutKeys.SOURCE_PORT_CONSTRAINT_KEY;
	public static final Object rub = LayoutKeys.TARGET_PORT_CONSTRAINT_KEY;
	// edge -> the group its source end, or its target end, belongs to
	public static final Object mub = LayoutKeys.SOURCE_GROUP_KEY;
	/**
	 * Target end of the pair above; mub and qub are the source ends.
	 */
	public static final Object pub = LayoutKeys.TARGET_GROUP_KEY;

	private o_2() {
	}
}
