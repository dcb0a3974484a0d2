package y.b;

/**
 * Read and write access to values bound to graph elements.
 */
public interface n extends k {
	void b(Object key, Object value);

	void b(Object key, int value);

	void b(Object key, double value);

	default void b(Object key, boolean value) {
		b(key, (Object) Boolean.valueOf(value));
	}
}
