package y.h.g.b.b;

/**
 * An item of the group hierarchy of an orthogonal routing: the root or the item of a node. d() is
 * the item holding it, null for the root; c(item) puts an item below this one.
 */
public class o {
	private o parent;
	// the number of items above this one
	final int depth;

	o(int depth) {
		this.depth = depth;
	}

	public o d() {
		return parent;
	}

	/**
	 * Only the child's link is set; no list of children is kept, so the hierarchy can only be
	 * walked upward.
	 */
	public void c(o child) {
		child.parent = this;
	}
}
