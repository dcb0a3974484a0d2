package y.layout;

/**
 * The kind of an edge that a tree layout routes outside the tree: a fixed edge gets a slot of
 * its own.
 */
public class EdgeType {
	private final boolean fixed;

	public EdgeType(boolean fixed) {
		this.fixed = fixed;
	}

	public EdgeType(EdgeType type) {
		// Copying keeps the fixed flag, the only state.
		this(type.fixed);
	}

	public boolean isFixed() {
		return fixed;
	}
}
