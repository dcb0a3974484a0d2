package y.h;

import y.layout.LayoutKeys;

/**
 * The keys of the port candidates under the obfuscated names.
 */
public class p_2 {
	// edge -> a collection of the ports it may use at its source, and at its target
	public static final Object d = LayoutKeys.SOURCE_PORTS;
	/**
	 * Same data map as LayoutKeys.TARGET_PORTS; d is the source side.
	 */
	public static final Object h = LayoutKeys.TARGET_PORTS;

	private p_2() {
	}
}
