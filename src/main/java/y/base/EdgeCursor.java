package y.base;

/**
 * A cursor over edges.
 */
public interface EdgeCursor extends ObjectCursor, y.b.ab {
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

	default Edge l() {
		return edge();
	}
}
