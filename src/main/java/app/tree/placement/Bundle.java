package app.tree.placement;

import y.base.DataAcceptor;

/**
 * The processor of a subtree: it prepares the subtree before the layout, given the maps of the
 * nodes' placers, port assignments and child comparators, which it may set for nodes it adds, and
 * finishes it afterwards. Its subtypes know the two steps under other names.
 */
interface Bundle {
	/**
	 * Called before the layout. The maps may take entries for nodes that the processor adds.
	 */
	void assignNodes(DataAcceptor placers, DataAcceptor portAssignments, DataAcceptor comparators);

	/**
	 * Called after the layout.
	 */
	void routeBundle();
}
