package y.b;

/**
 * Read access to values bound to graph elements (the data provider of the obfuscated scheme).
 */
public interface k {
	Object e(Object key);

	// the value as int and as boolean
	int b(Object key);

	boolean c(Object key);
}
