/*
 * A node cursor whose short-named default methods each pass on to a plain cursor method, d() to
 * ok().
 */
package y.base;

/**
 * A cursor over nodes.
 */
public interface NodeCursor extends ObjectCursor, y.b.Cursor {
	Node2 node();

	default boolean d() {
		return ok();
	}

	default void c() {
		next();
	}

	default Node2 j() {
		return node();
	}

	default void f() {
		toFirst();
	}

	default int g() {
		return size();
	}
}
