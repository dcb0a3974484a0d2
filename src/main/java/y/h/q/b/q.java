package y.h.q.b;

/**
 * What the layering tells of the nodes.
 */
class q {
	private q() {
	}

	/**
	 * A node that may share the layer of its neighbour: i is 0 unless the node is bound to a layer
	 * of its own.
	 */
	static class _b {
		/**
		 * Defaults to 0, so a fresh _b counts as free to share a layer.
		 */
		int i;
	}
}
