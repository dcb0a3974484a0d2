package app.tree.placement;

import java.awt.geom.Rectangle2D;
import java.util.Comparator;

import y.base.DataAcceptor;
import y.base.Node;
import y.base.NodeMap;
import y.geom.Size;
import y.layout.LayoutGraph;

/**
 * The processor of a subtree with its steps under the names the placers use: layoutSubtree or
 * placeBranches before the layout, finishLayout or dispose after it.
 * <p>
 * It is also what the slot-balancing node layouters work on: a SlotTable, which holds per node
 * its size, its entry, exit and side insets, its slot, its extent and the data of its children.
 * Each member goes by several names; a context that is not a table refuses them.
 * </p>
 */
interface LayoutContext extends EdgePath {
	default void assignNodes(DataAcceptor placers, DataAcceptor portAssignments, DataAcceptor comparators) {
		// The steps forward down the chain assignNodes, layoutSubtree, placeBranches. An override
		// at any step replaces the defaults after it. The maps must be NodeMaps, or the cast
		// throws ClassCastException.
		layoutSubtree((y.b.n) placers, (y.b.n) portAssignments, (y.b.n) comparators);
	}

	default void layoutSubtree(y.b.n placers, y.b.n portAssignments, y.b.n comparators) {
		placeBranches((NodeMap) placers, (NodeMap) portAssignments, (NodeMap) comparators);
	}

	// nothing to prepare
	default void placeBranches(NodeMap placers, NodeMap portAssignments, NodeMap comparators) {
	}

	default void routeBundle() {
		// The steps forward down the chain routeBundle, finishLayout, dispose, as on the preparing
		// side.
		finishLayout();
	}

	default void finishLayout() {
		dispose();
	}

	// nothing to finish
	default void dispose() {
	}

	private static UnsupportedOperationException notATable() {
		// Every table member without an override ends here. The aliases forward to one main name,
		// so overriding that name serves them all.
		return new UnsupportedOperationException("This layout context holds no slot table");
	}

	default LayoutGraph getGraph() {
		throw notATable();
	}

	default LayoutGraph graph() {
		return getGraph();
	}

	default Comparator getComparator() {
		throw notATable();
	}

	default Comparator comparator() {
		return getComparator();
	}

	// the key that orders the children where no comparator is given
	default double sortKey(Node node) {
		throw notATable();
	}

	// the size of the node's box
	default Size getNodeSize(Node node) {
		throw notATable();
	}

	default Size sizeOf(Node node) {
		return getNodeSize(node);
	}

	default Size getSuggestedSize(Node node) {
		// Without an override, the suggested size is the node's box size.
		return getNodeSize(node);
	}

	// the size of the node's laid out subtree, or null
	default Size getSize(Node node) {
		throw notATable();
	}

	default void setSize(Node node, Size size) {
		throw notATable();
	}

	default void setNodeSize(Node node, Size size) {
		// setNodeSize, setLayout and setExtent all end in setSize.
		setSize(node, size);
	}

	default void setLayout(Node node, Size size) {
		setSize(node, size);
	}

	default void setExtent(Node node, Size size) {
		setSize(node, size);
	}

	// sizes in the table's units and in the graph's
	default Size toBounds(Size size) {
		throw notATable();
	}

	default Size toSize(Rectangle2D bounds) {
		throw notATable();
	}

	// the number of slots and of offsets
	default int getSlotLimit() {
		throw notATable();
	}

	default int limit() {
		return getSlotLimit();
	}

	default int getOffsetLimit() {
		throw notATable();
	}

	default int depth() {
		return getOffsetLimit();
	}

	default int getSideLimit() {
		// The side and size limits fall back to the offset limit. The size limit does not depend
		// on the node.
		return getOffsetLimit();
	}

	default int getSizeLimit(Node node) {
		return getOffsetLimit();
	}

	default NodeInsets getEntryInsets(Node node) {
		throw notATable();
	}

	default NodeInsets getNodeInsets(Node node) {
		return getEntryInsets(node);
	}

	default NodeInsets before(Node node) {
		return getEntryInsets(node);
	}

	default NodeInsets getExitInsets(Node node) {
		throw notATable();
	}

	default NodeInsets after(Node node) {
		return getExitInsets(node);
	}

	// the node's insets by slot index
	default NodeInsets[] getSideInsets(Node node) {
		throw notATable();
	}

	default NodeInsets[] getInsetsArray(Node node) {
		return getSideInsets(node);
	}

	default NodeInsets[] slotsOf(Node node) {
		return getSideInsets(node);
	}

	// each node's exit insets go to the first array, its entry insets to the second
	default void fillInsets(Node[] nodes, NodeInsets[] exit, NodeInsets[] entry) {
		// Both arrays need at least nodes.length entries, and index i belongs to nodes[i]. With no
		// nodes, the arrays are left untouched.
		for (int i = 0; i < nodes.length; i++) {
			exit[i] = getExitInsets(nodes[i]);
			entry[i] = getEntryInsets(nodes[i]);
		}
	}

	default void assignSlots(Node[] nodes, NodeInsets[] exit, NodeInsets[] entry) {
		fillInsets(nodes, exit, entry);
	}

	// the value of the insets at the offset; beyond the offsets, the slot limit
	default int edgeSpan(Node node, int offset, NodeInsets insets) {
		// With 3 offsets, offset 3 or -1 gives getSlotLimit(). Only offsets 0 to 2 read the
		// insets.
		return offset < 0 || offset >= insets.size() ? getSlotLimit() : insets.get(offset);
	}

	// the first offset of the insets that holds at most the position
	default int slotFor(Node node, int position, NodeInsets insets) {
		return insets.offsetFor(position);
	}

	// how far the node shifts its neighbours at the slot
	default int getShift(Node node, int slot, Object data) {
		throw notATable();
	}

	// the data of the node's children at the offset, by child
	default NodeMap getChildPlacements(int offset, Node node) {
		throw notATable();
	}

	default NodeMap slotsAt(int offset, Node node) {
		return getChildPlacements(offset, node);
	}

	default NodeMap newRouteMap(int offset, Node node) {
		return getChildPlacements(offset, node);
	}

	default void setPlacementData(Node node, Object data) {
		throw notATable();
	}

	default void setRoute(Node node, Object data) {
		setPlacementData(node, data);
	}

	default void setChildSize(Node node, int data) {
		// The int is boxed and stored as placement data.
		setPlacementData(node, Integer.valueOf(data));
	}

	default void setPlacement(Node node, int slot) {
		throw notATable();
	}

	default void setNodeSlot(Node node, int slot) {
		setPlacement(node, slot);
	}

	default void setSlot(Node node, int slot) {
		setPlacement(node, slot);
	}

	default void setNodeType(Node node, int type) {
		throw notATable();
	}

	default void setDone(boolean done) {
		throw notATable();
	}
}
