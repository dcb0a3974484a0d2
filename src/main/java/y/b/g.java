package y.b;

/**
 * Write access to values bound to graph elements, under the obfuscated names: b(key, value) binds
 * a value, an int, a double or a boolean value.
 */
public interface g {
	/**
	 * Java picks the overload by the static type of value, so an int literal goes to the int form.
	 */
	void b(Object key, Object value);

	void b(Object key, int value);

	void b(Object key, double value);

	void b(Object key, boolean value);
}
