package y.b;

/**
 * Read and write access to values bound to graph elements.
 */
public interface n extends k, g {
	void b(Object key, Object value);

	void b(Object key, int value);

	void b(Object key, double value);
}
