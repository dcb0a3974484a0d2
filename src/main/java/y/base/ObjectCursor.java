package y.base;

/**
 * A cursor over a sequence of objects: ok() tells whether it points at an element.
 */
public interface ObjectCursor extends y.b.YCursor {
	/**
	 * Read current() only while ok() is true; past either end there is no element.
	 */
	boolean ok();

	void next();

	void prev();

	// the element, as the type the caller takes it
	<T> T current();

	void toFirst();

	void toLast();

	int size();

	default boolean hasCurrent() {
		return ok();
	}

	default boolean valid() {
		return ok();
	}

	default boolean d() {
		return ok();
	}

	default void c() {
		next();
	}

	default Object e() {
		return current();
	}
}
