package app.tree.placement;

import y.base.DataAcceptor;
import y.base.NodeMap;

/**
 * The processor of a subtree with its steps under the names the placers use: layoutSubtree or
 * placeBranches before the layout, finishLayout or dispose after it.
 */
interface LayoutContext extends EdgePath {
	default void assignNodes(DataAcceptor placers, DataAcceptor portAssignments, DataAcceptor comparators) {
		layoutSubtree((y.b.n) placers, (y.b.n) portAssignments, (y.b.n) comparators);
	}

	default void layoutSubtree(y.b.n placers, y.b.n portAssignments, y.b.n comparators) {
		placeBranches((NodeMap) placers, (NodeMap) portAssignments, (NodeMap) comparators);
	}

	// nothing to prepare
	default void placeBranches(NodeMap placers, NodeMap portAssignments, NodeMap comparators) {
	}

	default void routeBundle() {
		finishLayout();
	}

	default void finishLayout() {
		dispose();
	}

	// nothing to finish
	default void dispose() {
	}
}
