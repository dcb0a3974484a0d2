package layout.hierarchic.samelayer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import y.algo.GraphChecks;
import y.algo.Orderings;
import y.base.Cursor;
import y.base.DataMap;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node2;
import y.base.NodeList2;
import y.base.NodeMap;
import y.layout.LayoutGraph;
import y.layout.grid.Grid;
import y.layout.grid.GridCell;
import y.layout.grid.GridColumn;
import app.balloon.BalloonModel;
import y.layout.balloon.PathDecomposer;
import y.util.DoubleUtils;
import y.util.GraphEditor;
import y.util.Maps;

/**
 * Determines an undistorted evaluation order of the nodes within the layers
 */
class NodeOrderer {

	/**
	 * Is graph ranked at all.
	 */
	private boolean ranked = false;
	/**
	 * Rank array.
	 */
	private Level[] ranks = null;

	public NodeOrderer() {
	}

	/**
	 * Determines an undistorted evaluation order of the nodes within the
	 * layers.
	 *
	 * @param graph
	 * @param layer graph layers
	 * @param orthocycleData
	 */
	public void orderNodes(LayoutGraph graph,
			LayerList layer,
			LayoutData orthocycleData) {
		// if graph is not ranked then no rank values
		if (!ranked) {
			return;
		}

		// initialize rank data
		final int[] rankIds = new int[graph.nodeCount()];
		// Compares the live contents of rankIds, so ranks filled in further down change the order;
		// nodes with equal ranks compare as equal.
		final Comparator nComp = new Comparator() {

			public int compare(Object o1, Object o2) {
				return DoubleUtils.compare(rankIds[((Node2) o1).index()],
						rankIds[((Node2) o2).index()]);
			}
		};

		// initialize rank IDs
		for (Cursor n = graph.nodes(); n.ok(); n.next()) {
			Node2 node = n.node();

			Level rank = orthocycleData.getData(node).getRank();
			rankIds[node.index()] = rank == null ? -1 : rank.getIndex();
		}

		// sort array
		Node2[] list = null;

		// Must run before the sort, because it writes the chosen ranks of unranked segment members
		// into rankIds, which the comparator reads.
		computeBounds(layer, orthocycleData, rankIds);

		// prepare sorting
		for (int j = 0; j < layer.size(); j++) {
			Layer al = layer.getLayer(j);

			// A layer is left as it is when its ranked nodes already appear in non-decreasing
			// order; nodes with rank -1 are ignored here. Example: 0, -1, 2, 2 is skipped, while
			// 2, 0 is sorted.
			boolean isSorted = true;
			int oldRnk = -1;
			for (ListCell lc1 = al.getNodes().firstCell(); lc1 != null; lc1 =
					lc1.succ()) {
				Node2 v = (Node2) lc1.getInfo();
				final int rank = rankIds[v.index()];
				if (rank >= 0) {
					// do not sort if known positions are already sorted
					if (rankIds[v.index()] < oldRnk) {
						isSorted = false;
						break;
					}
					oldRnk = rankIds[v.index()];
				}
			}
			if (isSorted) {
				continue;
			}
			int index = 0;
			int maxRank = -1;
			// One buffer serves all layers and is only replaced by a larger one, so only its first
			// index entries are valid.
			if (list == null) {
				list = new Node2[al.getNodes().size()];
			}
			else if (list.length < al.getNodes().size()) {
				list = new Node2[al.getNodes().size()];
			}

			for (ListCell lc = al.getNodes().firstCell(); lc != null; lc =
					lc.succ()) {
				Node2 node = (Node2) lc.getInfo();
				int nodeId = node.index();
				int rank = rankIds[nodeId];
				PortData data = orthocycleData.getData(node);
				// Unranked nodes take the running rank of the ranked nodes before them, so the
				// sort keeps them just behind those nodes; with none before, they keep -1 and move
				// to the front. A type 12 node resets the running rank to its own instead of the
				// maximum. Example: ranks 3, -1, 1 (type 12), -1 become 3, 3, 1, 1.
				if (rank < 0) {
					// nodes without rank take the rank of their predecessors
					rankIds[nodeId] = maxRank;
				}
				else if (data.getType() == 12) {
					maxRank = rank;
				}
				else {
					maxRank = Math.max(maxRank, rank);
				}
				list[index] = node;
				index++;
			}
			DoubleUtils.sort(list, 0, index, nComp);
			index = 0;

			// Writes the sorted nodes back into the existing cells; index matches the cell count
			// because every cell was copied above.
			for (ListCell lc = al.getNodes().firstCell();
					lc != null;
					lc = lc.succ(), index++) {
				lc.setInfo(list[index]);
			}
			al.setNodes(al.getNodes());
		}
	}

	/**
	 * Computes the allowed ranks of the virtual nodes without an rank
	 *
	 * @param layer graph layer
	 * @param orthocycleData
	 * @param rankIds the ranks; is manipulated
	 */
	private void computeBounds(LayerList layer,
			LayoutData orthocycleData,
			int[] rankIds) {

		// compute min/max rank of the group
		Map rBounds = new HashMap();
		for (int j = 0; j < layer.size(); j++) {
			Layer al = layer.getLayer(j);

			final NodeList2 vmax = new NodeList2();
			final NodeList2 vmin = new NodeList2();
			// last known rank before the current node
			int prevMin = -1;
			int prevMax = -1;
			// Type 13 nodes without a rank wait in vmin and vmax until the next ranked node. That
			// node's rank becomes their upper bound, and also their upper level when it is type 12
			// or 13. Nodes still waiting at the end of a layer keep an open upper bound.
			for (ListCell lc = al.getNodes().firstCell(); lc != null;
					lc = lc.succ()) {
				final Node2 node = (Node2) lc.getInfo();
				final PortData data = orthocycleData.getData(node);
				final int nodeId = node.index();
				final byte role = data.getType();
				int rank = rankIds[nodeId];
				if (rank >= 0) {
					prevMin = rankIds[nodeId];

					// the pending segments get an upper bound
					updateMin(vmin, rBounds, prevMin);
					vmin.clear();

					if (role == 12 || role == 13) {

						prevMax = prevMin;

						// the pending segments get an upper level
						updateMax(vmax, rBounds, prevMax);
						vmax.clear();
					}
				}
				else if (role == 12 || role == 13) {
					final Node2 pred = data.getRelatedNode();

					// get min-max information of pred segment
					SegmentBounds seg = boundsOf(pred, rBounds);
					// All unranked 12 and 13 nodes related to the same node share one
					// SegmentBounds and so receive one rank.
					seg.addMember(node);
					// A type 12 node takes the last rank seen as its lower bound and the last type
					// 12 or 13 rank as its lower level.
					if (role == 12) {
						seg.raiseLowerBound(prevMin);
						seg.setLowerLevel(prevMax);
					}
					else {
						vmin.add(pred);
						vmax.add(pred);
					}
				}
			}
		}

		// compute final ranks
		for (Iterator it = rBounds.values().iterator();
				it.hasNext();) {
			final SegmentBounds b = (SegmentBounds) it.next();
			b.assignRanks(rankIds);
		}
	}

	/**
	 * Obtains the min-max range of the specified node from the given map and
	 * lazily creates a new one if missing from the map.
	 *
	 * @param node a group node whose range is to be obtained or created
	 * @param segBounds map for lookup
	 * @return the min-max range info for the node
	 */
	private static SegmentBounds boundsOf(Node2 node, Map segBounds) {
		SegmentBounds b = (SegmentBounds) segBounds.get(node);
		if (b != null) {
			return b;
		}

		b = new SegmentBounds();
		segBounds.put(node, b);
		return b;
	}

	/**
	 * Applies the given upper bound to the segments of all listed nodes.
	 *
	 * @param vmin
	 * @param segBounds
	 * @param prevMin
	 */
	private static void updateMin(NodeList2 vmin, Map segBounds,
			int prevMin) {
		for (Cursor it = vmin.nodes();
				it.ok();
				it.next()) {
			// Never null, because vmin and vmax hold only nodes whose bounds boundsOf created when
			// they were listed.
			SegmentBounds seg = (SegmentBounds) segBounds.get(it.node());
			seg.lowerUpperBound(prevMin);
		}
	}

	/**
	 * Applies the given upper level to the segments of all listed nodes.
	 *
	 * @param vmax
	 * @param segBounds
	 * @param prevMax
	 */
	private static void updateMax(NodeList2 vmax, Map segBounds,
			int prevMax) {
		for (Cursor it = vmax.nodes();
				it.ok();
				it.next()) {
			SegmentBounds seg = (SegmentBounds) segBounds.get(it.node());
			seg.setUpperLevel(prevMax);
		}
	}

	/**
	 * Create level order of the layers.
	 * Levels get ranks, starting with 0.
	 *
	 * @param layers to compute ranks
	 * @param orthocycleData Data instance for graph
	 */
	public void buildRankTable(LayerList layers, LayoutData orthocycleData) {
		List list = new ArrayList();

		for (int i = 0; i < layers.size(); i++) {
			Layer al = layers.getLayer(i);

			for (ListCell lc = al.getNodes().firstCell(); lc != null;
					lc = lc.succ()) {
				final Node2 node = (Node2) lc.getInfo();
				final PortData data = orthocycleData.getData(node);
				final Level rank = data.getRank();

				if (rank != null) {
					list.add(rank);
				}
			}
		}
		if (list.size() > 0) {
			// Sized for the case where all levels are distinct; ranks receives the trimmed copy.
			Level[] levels = new Level[list.size()];

			// Only set when some node has a rank; orderNodes does nothing until then.
			ranked = true;

			DoubleUtils.sort(list, null);

			int level = 0;
			Level ri = (Level) list.get(0);
			levels[level] = ri;
			ri.setIndex(level);

			// Equal levels share an index and each greater level takes the next one. Example: a,
			// b, b, c become 0, 1, 1, 2, and ranks holds a, b, c.
			for (int i = 1; i < list.size(); i++) {
				Level rj = (Level) list.get(i);

				if (rj.compareTo(ri) > 0) {
					level++;
					levels[level] = rj;
				}
				rj.setIndex(level);

				ri = rj;
			}
			ranks = new Level[level + 1];
			System.arraycopy(levels, 0, ranks, 0, ranks.length);
		}
	}

	/**
	 * Returns the rank at the given level or null if there is none.
	 *
	 * @param level
	 * @return
	 */
	Level rankAt(int level) {
		// Also returns null before buildRankTable has found any rank.
		if (ranks == null || level < 0 || level >= ranks.length) {
			return null;
		}
		return ranks[level];
	}

	/**
	 * Passes the ranks of group nodes on to the nodes they contain.
	 *
	 * @param graph
	 * @param rankData a Data associated with nodes, the values of which are
	 * instances of class {@link Level}.
	 * @return the map with the reassigned ranks
	 */
	DataMap reassignKeys(LayoutGraph graph,
			DataMap rankData) {
		if (rankData == null) {
			return null;
		}

		final DataMap groupData = graph.getDataMap(PathDecomposer.NODE_ID_KEY);
		final DataMap layerData = graph.getDataMap(PathDecomposer.PARENT_ID_KEY);
		final DataMap portData = graph.getDataMap(PathDecomposer.GROUP_NODE_KEY);
		// If any of the three maps is missing, the ranks come back unchanged.
		if (groupData == null || layerData == null || portData == null) {
			return rankData;
		}

		final EdgeGrouping pg = new EdgeGrouping(graph, rankData, portData);
		// Must run before the loop, because it fills the pending roots that the loop walks.
		pg.groupNodes(graph, groupData, layerData);

		for (Cursor it = pg.pendingCursor();
				it.ok();
				it.next()) {
			final Node2 node = it.node();
			final Level rank = pg.getRank(node);
			pg.propagateRank(node, rank);
		}
		// restore original group
		pg.restoreLists(graph);

		return pg.resultMap;
	}

	/**
	 * Helper class to transfer a bunch of common attributes between
	 * different methods.
	 */
	private static final class EdgeGrouping {

		private final DataMap segmentKey;
		private final NodeMap resultMap;
		private final DataMap pathKey;
		private final NodeList2 pendingNodes;
		private final NodeMap nodeLists;

		private EdgeGrouping(LayoutGraph graph,
				DataMap rankData,
				DataMap pathData) {
			segmentKey = rankData;
			resultMap = Maps.createNodeMap();
			pathKey = pathData;
			pendingNodes = new NodeList2();
			nodeLists = graph.createNodeMap();
		}

		Level getRank(Node2 node) {
			return (Level) segmentKey.get(node);
		}

		void setRank(Node2 node, Level rank) {
			resultMap.set(node, rank);
		}

		Cursor pendingCursor() {
			return pendingNodes.nodes();
		}

		Cursor cursorOf(Node2 group) {
			return ((NodeList2) nodeLists.get(group)).nodes();
		}

		boolean isPinned(Node2 node) {
			return pathKey.getBool(node);
		}

		/**
		 * Assigns every node to the list of the node whose ID is its parent ID.
		 *
		 * @param graph
		 * @param groupData Data with node IDs
		 * @param pathData Data with parent IDs
		 */
		void groupNodes(LayoutGraph graph,
				DataMap groupData,
				DataMap pathData) {
			final Map ids = new HashMap();
			for (Cursor it = graph.nodes();
					it.ok();
					it.next()) {
				// Nodes with the same ID overwrite each other, so the last one in node order
				// becomes the parent for that ID.
				ids.put(groupData.get(it.node()), it.node());
			}

			for (Cursor n = graph.nodes();
					n.ok();
					n.next()) {
				final Node2 node = (Node2) ids.get(pathData.get(n.node()));
				if (node != null) {
					NodeList2 nl = (NodeList2) nodeLists.get(node);
					if (nl == null) {
						nl = new NodeList2();
						nodeLists.set(node, nl);
					}
					nl.add(n.node());
				}
				else if (isPinned(n.node())) {
					pendingNodes.add(n.node());
				}
				// Non-pinned nodes keep their own rank in the result. Pinned nodes get no entry
				// here but receive at least an empty list, so cursorOf finds a list for each of
				// them.
				if (!isPinned(n.node())) {
					resultMap.set(n.node(), segmentKey.get(n.node()));
				}
				else if (nodeLists.get(n.node()) == null) {
					nodeLists.set(n.node(), new NodeList2());
				}
			}
		}

		/**
		 *
		 * @param graph
		 */
		void restoreLists(LayoutGraph graph) {
			graph.disposeNodeMap(nodeLists);
		}

		/**
		 * Transfers the rank of a node to the nodes contained by its list.
		 * Contained nodes with their own rank keep it and pass it on.
		 *
		 * @param portNode root node
		 * @param rank rank to pass on
		 */
		void propagateRank(Node2 portNode, Level rank) {
			Cursor it = cursorOf(portNode);
			// A pinned node without children takes the rank itself; one with children gets no
			// entry and only passes the rank on.
			if (it.size() == 0) {
				setRank(portNode, rank);
				return;
			}

			for (;
					it.ok();
					it.next()) {
				final Node2 node = it.node();
				// A child with its own rank passes that rank, not the parent's, to its subtree.
				Level r = getRank(node);
				if (r == null) {
					r = rank;
				}
				// Only pinned nodes are followed, since only they are given a list.
				if (isPinned(node)) {
					propagateRank(node, r);
				}
				else {
					setRank(node, r);
				}
			}
		}
	}

	/**
	 * Stores minimum and maximum ranks for a path segment.
	 */
	private static class SegmentBounds {

		// currently allowed range
		private int lowerBound = 0, upperBound = Integer.MAX_VALUE;
		// the same for levels of groups
		private int lowerLevel = 0, upperLevel = Integer.MAX_VALUE;
		// elements of this segment
		private NodeList2 members;

		SegmentBounds() {
			members = new NodeList2();
		}

		/**
		 *
		 * @param member
		 */
		void addMember(Node2 member) {
			members.add(member);
		}

		/**
		 * if upperBound >= bound then the new lowerBound = max(lowerBound, bound)
		 *
		 * @param bound
		 */
		void raiseLowerBound(int bound) {
			try {
				// A bound above the current upper bound is ignored, so lowerBound never passes
				// upperBound here. Example: with range [0, 5], bound 7 leaves lowerBound at 0.
				if (upperBound >= bound) {
					lowerBound = Math.max(lowerBound, bound);
				}
			} catch (IllegalStateException ex) {
				throw ex;
			}
		}

		/**
		 * if lowerBound <= bound then the new upperBound = min(upperBound, bound)
		 *
		 * @param bound
		 */
		void lowerUpperBound(int bound) {
			try {
				// A bound below the current lower bound is ignored, so upperBound never drops
				// under lowerBound here.
				if (lowerBound <= bound) {
					upperBound = Math.min(upperBound, bound);
				}
			} catch (IllegalStateException ex) {
				throw ex;
			}
		}

		/**
		 * Sets bounds on level of nodes on this segments.
		 * <p/>
		 * if upperLevel >= level then the new lowerLevel = max(lowerLevel, level)
		 *
		 * @param level
		 */
		void setLowerLevel(int level) {
			try {
				// A lower level also raises the lower bound, so the chosen rank respects both.
				raiseLowerBound(level);
				if (upperLevel >= level) {
					lowerLevel = Math.max(lowerLevel, level);
				}
			} catch (IllegalStateException ex) {
				throw ex;
			}
		}

		/**
		 * Sets bounds on level of nodes on this segments.
		 * <p/>
		 * if lowerLevel <= level then the new upperLevel = min(upperLevel, level)
		 *
		 * @param level
		 * @see #setLowerLevel(int)
		 */
		void setUpperLevel(int level) {
			try {
				lowerUpperBound(level);
				if (lowerLevel <= level) {
					upperLevel = Math.min(upperLevel, level);
				}
			} catch (IllegalStateException ex) {
				throw ex;
			}
		}

		/**
		 * Assigns the chosen rank to all nodes in the lists.
		 *
		 * @param ranks array with ranks for nodes
		 */
		void assignRanks(int[] ranks) {
			try {
				// The level setters only narrow the range while keeping lowerLevel <= upperLevel;
				// a crossed range ends the whole computation with this exception.
				if (upperLevel < lowerLevel) {
					throw new IllegalStateException();
				}
			} catch (IllegalStateException ex) {
				throw ex;
			}

			// take the lower bound if it lies within the level range,
			// otherwise the nearest end of that range
			int newRank;
			try {
				// Example: levels [2, 5] give 3 for lowerBound 3, 2 for lowerBound 1 and 5 for
				// lowerBound 7. With no constraints every member gets 0.
				if (lowerLevel <= lowerBound && lowerBound <= upperLevel) {
					newRank = lowerBound;
				}
				else if (lowerBound <= upperLevel) {
					newRank = lowerLevel;
				}
				else {
					newRank = upperLevel;
				}
			} catch (IllegalStateException ex) {
				throw ex;
			}
			for (Cursor it = members.nodes();
					it.ok();
					it.next()) {
				final Node2 node = it.node();
				ranks[node.index()] = newRank;
			}
		}
	}

	private abstract static class LayerCell {

		private GridColumn column;

		public GridColumn getColumn() {
			return column;
		}

		public void setColumn(GridColumn column) {
			this.column = column;
		}

		public abstract boolean isFree();
	}	// private static class LayerCell {...}

	private static class NodeRankComparator implements Comparator {

		private DataMap layerKey;
		private DataMap indexKey;
		private int[] sortRanks;

		NodeRankComparator(DataMap layerKey,
				DataMap indexKey,
				int[] sortRanks) {
			this.layerKey = layerKey;
			this.indexKey = indexKey;
			this.sortRanks = sortRanks;
		}

		public int compare(Object o1, Object o2) {
			final int id1 = indexKey.getInt(o1);
			final int id2 = indexKey.getInt(o2);
			final GridCell c1 = (GridCell) layerKey.get(o1);
			final GridCell c2 = (GridCell) layerKey.get(o2);
			// Here layerKey holds grid cells and indexKey the layer index set in sortByRank; a
			// node without a cell takes its layer's average from sortRanks.
			final int d1 = c1 != null ? c1.getColumn().getIndex() : sortRanks[id1];
			final int d2 = c2 != null ? c2.getColumn().getIndex() : sortRanks[id2];

			int res = DoubleUtils.compare(d1, d2);
			if (res != 0) {
				return res;
			}
			else {
				// Ties fall back to the layer index, so nodes compare equal only when both keys
				// agree.
				return DoubleUtils.compare(id1, id2);
			}
		}
	}	// private static class NodeRankComparator implements Comparator

	/**
	 * Rebuilds the layers so that they follow the order of the grid columns.
	 *
	 * @param graph
	 * @param layerLayout
	 */
	static void sortByRank(LayoutGraph graph,
			LayerList layerLayout) {
		if (!Grid.hasGrid(graph)) {
			return;
		}
		final Grid ct = Grid.getGrid(graph);
		final Graph g = new Graph();

		// This builds a chain over the column boundaries and a chain over the layers. For each
		// node, an edge runs from its first column to its layer and from its layer to the boundary
		// after its last column. Without a cycle, the layer order agrees with the columns and the
		// layers stay unchanged.
		final Node2[] rankLeft = new Node2[ct.getColumns().size() + 1];
		for (int i = 0; i < rankLeft.length; i++) {
			rankLeft[i] = g.createNode();
			if (i > 0) {
				g.createEdge(rankLeft[i - 1], rankLeft[i]);
			}
		}
		final Node2[] rankRight = new Node2[layerLayout.size()];

		for (int i = 0; i < rankRight.length; i++) {
			rankRight[i] = g.createNode();
			if (i > 0) {
				g.createEdge(rankRight[i - 1], rankRight[i]);
			}
		}

		final DataMap cOrder =
				graph.getDataMap(Grid.CELL_KEY);

		final NodeMap layerKey = Maps.createNodeMap();
		final int[] sortRanks = new int[layerLayout.size()];
		int rank = 0;
		for (int i = 0; i < layerLayout.size(); i++) {
			final Layer al = layerLayout.getLayer(i);
			int connected = 0;
			int sum = 0;
			for (Cursor it = al.getNodes().nodes();
					it.ok();
					it.next()) {
				final Node2 node = it.node();
				final ChainRange cr = ChainRange.create(node, graph);
				g.createEdge(rankLeft[cr.getFrom()], rankRight[i]);
				g.createEdge(rankRight[i], rankLeft[cr.getTo() + 1]);
				// record in layer key
				layerKey.setInt(node, i);
				if (cOrder.get(node) != null) {
					sum += cr.getFrom();
					connected++;
				}
			}
			// layers without grid cells keep the previous average
			if (connected > 0) {
				rank = sum / connected;
			}
			sortRanks[i] = rank;
		}
		if (GraphChecks.isAcyclic(g)) {
			return;
		}

		// remove all layers
		while (layerLayout.size() > 0) {
			layerLayout.removeLayer(0);
		}

		final Node2[] nodes = graph.getNodeArray();
		final NodeRankComparator cp =
				new NodeRankComparator(cOrder, layerKey, sortRanks);
		DoubleUtils.sort(nodes, cp);

		int layer = 0;
		Layer al = layerLayout.insertLayer((byte) 0, layer);
		// Nodes arrive sorted by column key, then by layer index; a new layer starts whenever that
		// pair changes.
		for (int i = 0; i < nodes.length; i++) {
			final Node2 node = nodes[i];

			if (i > 0) {
				if (cp.compare(nodes[i - 1], node) != 0) {
					layer++;
					al = layerLayout.insertLayer((byte) 0, layer);
				}
			}

			al.add(node);
		}
	}

	private static class FixedLayerCell extends LayerCell {

		private Layer layer;

		private FixedLayerCell(Layer al) {
			this.layer = al;
		}

		public boolean isFree() {
			return false;
		}

		public void setColumn(GridColumn column) {
			super.setColumn(column);
			// Also writes the column to the layer itself, which is how sequenceNodes takes effect.
			layer.setColumn(column);
		}
	}

	private static class FreeLayerCell extends LayerCell {

		private FreeLayerCell(GridColumn column) {
			super();
			setColumn(column);
		}

		public boolean isFree() {
			return true;
		}
	}

	/**
	 * Assigns to each layer the grid column that precedes it in a
	 * topological order of the layers and columns.
	 *
	 * @param graph
	 * @param layerLayout
	 */
	static void sequenceNodes(LayoutGraph graph,
			LayerList layerLayout) {
		final Grid bc = Grid.getGrid(graph);
		if (bc == null) {
			return;
		}

		final Graph g = new Graph();
		final NodeMap layerKey = Maps.createNodeMap();

		final Node2[] rankRight = new Node2[layerLayout.size()];
		for (int i = 0; i < rankRight.length; i++) {
			rankRight[i] = g.createNode();
			layerKey.set(rankRight[i], new FixedLayerCell(layerLayout.getLayer(i)));
			if (i > 0) {
				g.createEdge(rankRight[i - 1], rankRight[i]);
			}
		}
		final GridColumn[] components =
				new GridColumn[bc.getColumns().size()];

		for (Iterator it = bc.getColumns().iterator();
				it.hasNext();) {
			final GridColumn cc = (GridColumn) it.next();
			// Assumes column indices run from 0 to size - 1 without gaps.
			components[cc.getIndex()] = cc;
		}

		final Node2[] rankLeft = new Node2[components.length + 1];

		for (int i = 0; i < rankLeft.length; i++) {
			rankLeft[i] = g.createNode();
			final GridColumn column = i < components.length ? components[i] : null;
			layerKey.set(rankLeft[i], new FreeLayerCell(column));
			if (i > 0) {
				g.createEdge(rankLeft[i - 1], rankLeft[i]);
			}
		}

		for (int i = 0; i < layerLayout.size(); i++) {
			for (Cursor it = layerLayout.getLayer(i).getNodes()
					.nodes();
					it.ok();
					it.next()) {
				final ChainRange cr = ChainRange.create(it.node(), graph);

				g.createEdge(rankLeft[cr.getFrom()], rankRight[i]);
				g.createEdge(rankRight[i], rankLeft[cr.getTo() + 1]);
			}
		}

		// Same constraint graph as in sortByRank. In topological order, each layer takes the
		// column of the last column node before it. Layers before any column node, or after the
		// closing boundary node, get null.
		final NodeList2 nl = Orderings.topologicalOrder(g);

		GridColumn cc = null;
		for (Cursor it = nl.nodes();
				it.ok();
				it.next()) {
			final LayerCell cell = (LayerCell) layerKey.get(it.node());
			if (cell.isFree()) {
				cc = cell.getColumn();
			}
			else {
				cell.setColumn(cc);
			}
		}
	}

	/**
	 * Collects the roots of subtrees whose children do not share one grid
	 * column and passes uniform column constraints down the tree model.
	 *
	 * @param graph
	 * @param bc
	 * @param graphEditor
	 * @param roots
	 * @param constraints
	 */
	static void collectSubgraphs(LayoutGraph graph,
			Grid bc,
			GraphEditor graphEditor,
			NodeMap roots,
			NodeMap constraints) {
		if (bc == null
				|| !BalloonModel.applies(graph)) {
			return;
		}
		// inspect the tree model
		final BalloonModel model = new BalloonModel(graph);
		NodeList2 treeNodes = new NodeList2();
		final NodeMap visited = Maps.createNodeMap();

		// collect all nodes reachable within the tree model
		final NodeList2 nodes = collectReachable(model);

		final DataMap cOrder =
				graph.getDataMap(Grid.CELL_KEY);
		for (Cursor it = nodes.nodes();
				it.ok();
				it.next()) {
			final Node2 root = it.node();
			GridCell constraint = null;
			for (Cursor it1 = model.getChildren(root).nodes();
					it1.ok();
					it1.next()) {
				final Node2 node = it1.node();
				final Object parentConstraint = constraints.get(root);
				final GridCell nc = (GridCell) (parentConstraint != null
						? constraints.get(root)
						: cOrder.get(node));
				if (visited.getBool(node)) {
					visited.setBool(root, true);
					break;
				}
				if (nc != null) {
					if (constraint == null) {
						constraint = nc;
					}
					else if (constraint.getColumn() !=
							nc.getColumn()) {
						visited.setBool(root, true);
						break;
					}
				}
			}
			// A root is marked when a child was already marked or when the constraints name
			// different columns. Its children then become roots and it is handed to graphEditor.
			// Otherwise its common constraint is stored, null included.
			if (visited.getBool(root)) {
				// mark all the children
				for (Cursor it1 = model.getChildren(root).nodes();
						it1.ok();
						it1.next()) {
					final Node2 node = it1.node();
					roots.setBool(node, true);
				}
				// mark the subtree root
				treeNodes.add(root);
			}
			else {
				// all children have compliant constraints
				constraints.set(root, constraint);
				// descend children
				for (Cursor it1 = model.getChildren(root).nodes();
						it1.ok();
						it1.next()) {
					final Node2 child = it1.node();
					GridCell c = (GridCell) cOrder.get(child);
					// Spanning children get a fresh cell in the same column and row as their own
					// constraint.
					if (c != null && c.isSpanning()) {
						constraints.set(child, bc.createCell(c.getColumn(),
								c.getRow()));
					}
				}
			}
		}
		graphEditor.addNodes(treeNodes);
		model.dispose();
	}

	/**
	 * Collects and returns all inner nodes below the model root via a BFS
	 * descent.
	 */
	private static NodeList2 collectReachable(BalloonModel
			model) {
		final NodeList2 reachable = new NodeList2();
		// Non-inner nodes are skipped and their children never queued; the model root itself is
		// not collected.
		NodeList2 processQueue = model.getChildren(model.getRoot());
		while (!processQueue.isEmpty()) {
			final Node2 root = processQueue.popNode();
			if (!model.isInner(root)) {
				continue;
			}
			reachable.append(root);
			processQueue.addAll(model.getChildren(root));
		}
		return reachable;
	}
}
