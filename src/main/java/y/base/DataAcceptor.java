/*
 * Declares the four typed setters and routes put and the b overloads of y.b.g to them, so an
 * implementer has to supply only set, setInt, setDouble and setBool.
 */
package y.base;

/**
 * Write access to values bound to graph elements.
 */
public interface DataAcceptor extends y.b.g {
	void set(Object key, Object value);

	void setInt(Object key, int value);

	void setDouble(Object key, double value);

	void setBool(Object key, boolean value);

	default void put(Object key, Object value) {
		set(key, value);
	}

	default void b(Object key, Object value) {
		set(key, value);
	}

	default void b(Object key, int value) {
		setInt(key, value);
	}

	default void b(Object key, double value) {
		setDouble(key, value);
	}

	default void b(Object key, boolean value) {
		setBool(key, value);
	}
}
