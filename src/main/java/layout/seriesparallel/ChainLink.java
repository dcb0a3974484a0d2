package layout.seriesparallel;

import y.b.y_2;

/**
 * A layout context inside one more group: the group node and the context around it.
 */
class ChainLink extends LayoutContext {
	/**
	 * The context the group sits in.
	 */
	private final LayoutContext outer;
	private final y_2 group;

	/**
	 * Each link adds exactly one group to its outer context.
	 */
	ChainLink(LayoutContext outer, y_2 group) {
		this.outer = outer;
		this.group = group;
	}
}
