package y.b;

/**
 * Write access to values bound to graph elements, under the obfuscated names: b(key, value) binds
 * a boolean value.
 */
public interface g {
	void b(Object key, boolean value);
}
