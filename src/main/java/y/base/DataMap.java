package y.base;

/**
 * Read access to values bound to graph elements.
 */
public interface DataMap {
	Object get(Object key);

	int getInt(Object key);

	double getDouble(Object key);

	boolean getBool(Object key);
}
