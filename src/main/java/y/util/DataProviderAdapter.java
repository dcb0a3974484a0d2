package y.util;

import y.base.DataMap;

/**
 * A data map to be subclassed: a subclass gives the values it has, and the typed reads follow
 * get, which gives null.
 */
public abstract class DataProviderAdapter implements DataMap {
	public Object get(Object key) {
		return null;
	}

	public int getInt(Object key) {
		// The double is cast, so it truncates toward zero: 2.9 reads as 2 and -2.9 as -2.
		return (int) getDouble(key);
	}

	public double getDouble(Object key) {
		Object value = get(key);
		// A value that is not a Number throws ClassCastException.
		return value == null ? 0 : ((Number) value).doubleValue();
	}

	public boolean getBool(Object key) {
		return Boolean.TRUE.equals(get(key));
	}
}
