package app.layout.constraint;

/**
 * Settles the ends of the edges of a routing run before their searches; the obstacles it adds
 * for ports join the run's index, which it keeps for its subclasses.
 */
class PortAssigner {
	private EdgeIndex index;

	/**
	 * The context is not read; only the index is kept, until the next call.
	 */
	public void route(LayoutContext context, EdgeIndex index) {
		this.index = index;
	}

	EdgeIndex getEdgeIndex() {
		return index;
	}
}
