package y.util;

import y.base.DataMap;

/**
 * Data maps made from values.
 */
public class DataProviders {
	protected DataProviders() {
	}

	// a map that gives the value for every key
	public static DataMap createConstant(final Object value) {
		// Every key, even null or unknown, reads as value; getDouble then needs a Number or null.
		return new DataProviderAdapter() {
			public Object get(Object key) {
				return value;
			}
		};
	}

	public static DataMap constant(Object value) {
		return createConstant(value);
	}
}
