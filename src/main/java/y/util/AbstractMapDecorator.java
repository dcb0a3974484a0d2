package y.util;

import y.base.EdgeMap;

/**
 * An edge map to be subclassed that decides itself where values go: every typed write is a put,
 * which the subclass gives; reads follow get, which gives null.
 */
public abstract class AbstractMapDecorator extends DataProviderAdapter implements EdgeMap {
	/**
	 * Every typed setter below boxes its value and ends here, so a subclass that stores values
	 * only has to give put.
	 */
	public abstract void put(Object key, Object value);

	public void set(Object key, Object value) {
		put(key, value);
	}

	public void setInt(Object key, int value) {
		put(key, Integer.valueOf(value));
	}

	public void setDouble(Object key, double value) {
		put(key, Double.valueOf(value));
	}

	public void setBool(Object key, boolean value) {
		put(key, Boolean.valueOf(value));
	}
}
