package y.base;

/**
 * A data map that also takes values: a layouter stores its results in it.
 */
public interface DataProvider extends DataMap, DataAcceptor {
	/**
	 * Writes through set, so store and set have the same effect.
	 */
	default void store(Object key, Object value) {
		set(key, value);
	}
}
