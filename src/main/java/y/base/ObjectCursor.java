package y.base;

/**
 * A cursor over a sequence of objects: ok() tells whether it points at an element.
 */
public interface ObjectCursor extends y.b.h {
	boolean ok();

	void next();

	void prev();

	Object current();

	void toFirst();

	void toLast();

	int size();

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
