package y.base;

/**
 * A cursor over edges.
 */
public interface EdgeCursor extends ObjectCursor, y.b.EdgeCursor {
	Edge edge();

	default Edge current() {
		return edge();
	}

	default boolean d() {
		return ok();
	}

	default void c() {
		next();
	}

	// past the end the obfuscated scheme gives null
	default Edge l() {
		return ok() ? edge() : null;
	}

	/**
	 * Moves on, and wraps to the first element past the end; on a single element it stays put.
	 */
	default void k() {
		next();
		if (!ok())
			toFirst();
	}

	default void cyclicNext() {
		k();
	}

	default int g() {
		return size();
	}

	default void b() {
		toFirst();
	}

	default void h() {
		next();
	}
}
