package y.f;

import y.util.DataProviders;

/**
 * Data providers made from values, under the obfuscated names: b(value) gives the value for
 * every key.
 */
public class j extends DataProviders {
	private j() {
	}

	public static y.b.k b(Object value) {
		// One value for every key; nothing is stored per key.
		return createConstant(value);
	}
}
