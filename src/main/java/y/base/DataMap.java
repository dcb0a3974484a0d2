package y.base;

/**
 * Read access to values bound to graph elements.
 */
public interface DataMap extends y.b.k {
	Object get(Object key);

	int getInt(Object key);

	double getDouble(Object key);

	boolean getBool(Object key);

	// whether the key has a value
	default boolean contains(Object key) {
		// A key bound to null gives false, the same as a key never bound.
		return get(key) != null;
	}

	default boolean getBoolean(Object key) {
		return getBool(key);
	}

	/**
	 * These forward to the named getters, so implementations supply only get, getInt, getDouble
	 * and getBool.
	 */
	default Object e(Object key) {
		return get(key);
	}

	default int b(Object key) {
		return getInt(key);
	}

	default boolean c(Object key) {
		return getBool(key);
	}

	default double d(Object key) {
		return getDouble(key);
	}
}
