package y.b;

/**
 * Read access to values bound to graph elements (the data provider of the obfuscated scheme).
 */
public interface k {
	/**
	 * y.base.DataMap fills these in with get, getInt, getBool and getDouble.
	 */
	Object e(Object key);

	// the value as int, as boolean and as double
	int b(Object key);

	boolean c(Object key);

	double d(Object key);
}
