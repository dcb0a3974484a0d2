package layout.hierarchic.samelayer;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node2;
import y.base.NodeCursor;
import y.base.NodeList2;
import y.base.NodeMap;
import y.base.PointList;
import y.layout.LayoutGraph;
import y.layout.LayoutKeys;
import y.layout.balloon.BalloonKeys;
import app.balloon.BalloonModel;
import y.layout.grid.ChainInfo;
import y.layout.grid.ChainNodeData;
import layout.orthogonal.ConstraintLayerer;
import layout.orthogonal.LayerNormalizer;
import y.util.DoubleUtils;
import y.util.IntValueFunction;

/**
 * Compacts the layers of a grouped layering: groups that are not kept are turned into chains
 * of constrained nodes and a compacting constraint layerer is run again on the graph.
 */
class LayerCompactor {
	private DataMap keepLayersKey;

	public void compactLayers(LayoutGraph layoutGraph, LayerList layers, final LayoutData layoutData) {
        // Without grouping information the layers are left unchanged.
        DataMap groupingKey = layoutGraph.getDataMap(Flags.GROUPING_DPKEY);
        if (groupingKey == null) {
            return;
        }
        
		// Must be assigned before any of the helper calls below, which pass every constrained node
		// through it; it is also installed as the real-node key during layering.
		identityMapper = new IntValueFunction() {
			@Override
			public Object get(Object context) {
				return context;
			}
		};
		
		final GroupingSupport grouping = (GroupingSupport) groupingKey.get(layoutGraph);
		grouping.init();
		// Nothing to compact; the grouping support is still disposed before returning.
		if (!grouping.isActive() || BalloonModel.isFlat(layoutGraph)) {
			grouping.dispose();
			return;
		}
		
		keepLayersKey = layoutGraph.getDataMap("y.layout.hierarchic.incremental.LayerCompactor.KEEP_LAYERS_DPKEY");
		
		final NodeMap chainStart = layoutGraph.createNodeMap(); //Node->Node
		final NodeMap chainEnd = layoutGraph.createNodeMap(); //Node->Node
		
		// remember the original node and edge order to restore it afterwards
		final NodeMap originalNodeOrder = layoutGraph.createNodeMap();
		final EdgeMap sourceOrder = layoutGraph.createEdgeMap();
		final EdgeMap targetOrder = layoutGraph.createEdgeMap();
		// These lists are the only record of the layer membership after all layers are removed
		// below, and they are used to refill the new layers.
		NodeList2[] origLayers = new NodeList2[layers.size()];
		NodeList2 tmpList;
		for (int i = 0; i < layers.size(); i++) {
			tmpList = layers.getLayer(i).getNodes();
			origLayers[i] = tmpList;
			for (NodeCursor c=tmpList.nodes(); c.ok(); c.next()) {
				Node2 node = c.node();
				originalNodeOrder.setInt(node,node.index());
				
				int count = 0;
				for (Edge e = node.firstOutEdge(); e != null; e = e.nextOutEdge()) {
					sourceOrder.setInt(e,count++);
				}
				count = 0;
				for (Edge e = node.firstInEdge(); e != null; e = e.nextInEdge()) {
					targetOrder.setInt(e,count++);
				}
			}
		}
		
		ConstraintLayerer clayerer = new ConstraintLayerer();
		ConstraintLayerer.ConstraintFactory cf = ConstraintLayerer.createFactory(layoutGraph);
		NodeList2 chainNodes = new NodeList2();
		
		NodeMap orderMap = layoutGraph.createNodeMap();

		final DataMap originalNodeIdKey = layoutGraph.getDataMap(BalloonKeys.NODE_ID_DPKEY);
		// map the nodes to their original ids where such ids are present
		IntValueFunction orderGetter = new IntValueFunction() {
			@Override
			public Object get(Object node) {
				if (originalNodeIdKey != null && originalNodeIdKey.get(node) != null) {
					return originalNodeIdKey.get(node);
				} else {
					return node;
				}
			}
		};
		// While constraints are created, a node without an id maps to itself; the previous key is
		// put back after constrainSameLayer.
		layoutGraph.addDataMap(BalloonKeys.NODE_ID_DPKEY, orderGetter);

		placeNodeChain(layoutGraph, cf, layoutData, null, chainStart, chainEnd, chainNodes, orderMap);

		constrainAdjacent(layoutGraph, cf, layoutData);
		
		// Runs after placeNodeChain because it reads chainStart, chainEnd and orderMap for every
		// morphed group.
		constrainEdges(layoutGraph, chainStart, chainEnd, layoutData, cf, orderMap);
		// Needs chainStart and chainEnd to be filled, since grouped chain members are constrained
		// through their chain nodes.
		Node2[] parallelChainNodes = createChainNodes(layoutGraph, chainStart, chainEnd, cf);
		
		constrainSameLayer(layoutGraph, chainStart, chainEnd, cf, layoutData, layers.size());
		
		layoutGraph.addDataMap(BalloonKeys.NODE_ID_DPKEY, originalNodeIdKey);

		grouping.dispose();
		
		NodeMap layer = layoutGraph.createNodeMap();
		EdgeList compactEdges = new EdgeList();
		// The layerer is asked to compact layers.
		clayerer.setCompactLayers(true);
		DataMap realNodeKey = layoutGraph.getDataMap(LayoutKeys.REAL_NODE_DPKEY);
		// while layering, every node is its own real node
		layoutGraph.addDataMap(LayoutKeys.REAL_NODE_DPKEY,identityMapper);
		try {
			clayerer.doLayering(layoutGraph,layer,compactEdges);
		} finally {
			// restore the realNode key to the previous value or remove it again
			layoutGraph.removeDataMap(LayoutKeys.REAL_NODE_DPKEY);
			if (realNodeKey != null) {
				layoutGraph.addDataMap(LayoutKeys.REAL_NODE_DPKEY,realNodeKey);
			}
		}

		// Helper edges and chain nodes are removed before normalizing, so only the real nodes keep
		// layer values.
		for (EdgeCursor ec = compactEdges.edges(); ec.ok(); ec.next()) {
			layoutGraph.removeEdge(ec.edge());
		}
		for (NodeCursor nc = chainNodes.nodes(); nc.ok(); nc.next()) {
			layoutGraph.removeNode(nc.node());
		}
		if (parallelChainNodes != null) {
			for (int i = 0; i < parallelChainNodes.length; i++) {
				layoutGraph.removeNode(parallelChainNodes[i]);
			}
		}
		
		
		NodeMap compactLayer = layoutGraph.createNodeMap();
		// Returns the number of layers that are actually used; compactLayer holds each node's
		// index in the range 0 to that number minus one.
		int compactedLayerCount = new LayerNormalizer().normalize(layoutGraph,layer,compactLayer);
		
		
		// transfer the complete-grouping layering to the original layers
		// first remove all of them
		for (int i = 0, count = layers.size(); i < count; i++) {
			layers.removeLayer(0);
		}
		// now add as many layers as the compaction produced
		for (int i = 0; i < compactedLayerCount; i++) {
			// All inserted layers are alike, so inserting each one at the front gives the same
			// result as appending.
			layers.insertLayer((byte)0,0);
		}
		// then fill in the nodes
		for (int i = 0; i < origLayers.length; i++) {
			tmpList = origLayers[i];
			for (NodeCursor nc = tmpList.nodes(); nc.ok(); nc.next()) {
				Node2 node = nc.node();
				layers.getLayer(compactLayer.getInt(node)).add(node);
			}
		}
		
		// The factory is disposed only after layering, which uses the constraints it created.
		cf.dispose();
		layoutGraph.disposeNodeMap(layer);
		layoutGraph.disposeNodeMap(compactLayer);
		layoutGraph.disposeNodeMap(orderMap);
		

		// don't forget to restore the original node order and edge ordering
		Comparator c = new Comparator() {
			public int compare(Object obj1, Object obj2) {
				return DoubleUtils.compare(originalNodeOrder.getInt(obj1), originalNodeOrder.getInt(obj2));
			}
		};
		// Constraint creation and removal of helper nodes can change the node order; sorting by
		// the saved indices restores it.
		layoutGraph.sortNodes(c);
		
		// and restore the edge order
		for (NodeCursor nc=layoutGraph.nodes(); nc.ok(); nc.next()) {
			Node2 v = nc.node();

			Comparator sourceEdgeCmp = new Comparator() {
		        public int compare(Object o, Object o1) {
                    return DoubleUtils.compare(sourceOrder.getInt(o), sourceOrder.getInt(o1));
                }
			};
            Comparator targetEdgeCmp = new Comparator() {
                public int compare(Object o, Object o1) {
                    return DoubleUtils.compare(targetOrder.getInt(o), targetOrder.getInt(o1));
                }
            };
		    // Out and in edges are sorted by the position they had at their node before
		    // compaction.
		    v.sortOutEdges(sourceEdgeCmp);
		    v.sortInEdges(targetEdgeCmp);
		}
		layoutGraph.disposeNodeMap(originalNodeOrder);
		layoutGraph.disposeEdgeMap(sourceOrder);
		layoutGraph.disposeEdgeMap(targetOrder);
		
		layoutGraph.disposeNodeMap(chainEnd);
		layoutGraph.disposeNodeMap(chainStart);
		
	}
	
	/**
	 * Constrains the chain start and end nodes of each group against the nodes (or the chain
	 * nodes) at the other ends of the group's edges.
	 */
    protected void constrainEdges(LayoutGraph layoutGraph, NodeMap chainStart,
			NodeMap chainEnd, LayoutData layoutData, ConstraintLayerer.ConstraintFactory cf, 
			NodeMap orderMap) {
		BalloonModel bmodel = new BalloonModel(layoutGraph);
		// all edges that we have already processed (we don't want to process edges twice)
		NodeCursor nc = layoutGraph.nodes();
		// An edge between two morphed groups is met from both ends; this map makes sure it is
		// constrained only once.
		EdgeMap processedEdgeMap = layoutGraph.createEdgeMap();
		for (; nc.ok(); nc.next()) {
			Node2 node = nc.node();
			if (bmodel.isGroupNode(node)) {
				Node2 cn = (Node2) chainStart.get(node);
				Node2 cp = (Node2) chainEnd.get(node);
				if (cn != null && cp != null) {
					// the group has been morphed into a chain
					int nLayer = orderMap.getInt(cn);
					int pLayer = orderMap.getInt(cp);
					// Iteration runs over a list built from the node's edges rather than over the
					// node directly.
					for (EdgeCursor ec = new EdgeList(node.edges()).edges(); ec.ok(); ec.next()) {
						Edge e = ec.edge();
						if (processedEdgeMap.getBool(e)) {
							// edge has already been processed
							continue;
						}
						Node2 adjacent = e.opposite(node);
						Node2 closest = findCommonNode(node,adjacent,bmodel);
						// If one node contains the other, the edge stays inside a group and says
						// nothing about the spans of the two.
						if (closest == node || closest == adjacent) {
							// one node contains the other: we're done here
							processedEdgeMap.setBool(e,true);
							continue;
						}
						if (isInKeptSet(bmodel.getParent(node),layoutGraph,bmodel) 
								&& isInKeptSet(bmodel.getParent(adjacent),layoutGraph,bmodel)) {
							// both parents are in kept groups: this edge is irrelevant here
							processedEdgeMap.setBool(e,true);
							continue;
						}
						
						Node2 adjCn = adjacent;
						Node2 adjCp = adjacent;
						int adjacentNLayer;
						int adjacentPLayer;
						if (bmodel.isGroupNode(adjacent)) {
							// the adjacent node is also a group node: get the morphs
							Object tmp = chainStart.get(adjacent);
							if (tmp != null) {
								adjCn = (Node2) tmp;
								adjacentNLayer = orderMap.getInt(adjCn);
							} else {
								adjacentNLayer = layoutData.getNodeData(adjacent).getLayer();
							}
							tmp = chainEnd.get(adjacent);
							if (tmp != null) {
								adjCp = (Node2) tmp;
								adjacentPLayer = orderMap.getInt(adjCp);
							} else {
								adjacentPLayer = layoutData.getNodeData(adjacent).getLayer();
							}
						} else {
							adjacentNLayer = layoutData.getNodeData(adjCn).getLayer();
							adjacentPLayer = layoutData.getNodeData(adjCp).getLayer();
						}

						// four cases here:
						// 1. the adjacent top node is below the bottom node
						if (pLayer < adjacentNLayer) {
							// place the adjacent top below this bottom
							cf.placeBelow(identityMapper.get(cp),identityMapper.get(adjCn),1);
							processedEdgeMap.setBool(e,true);
							continue; // no need to do anything else as we have a strong constraint
						}
						// 2. the adjacent bottom node is above the top one
						if (adjacentPLayer < nLayer) {
							// place this top below the adjacent bottom
							cf.placeBelow(identityMapper.get(adjCp),identityMapper.get(cn),1);
							processedEdgeMap.setBool(e,true);
							continue; // no need to do anything else as we have a strong constraint
						}
						// 3. this edge connects into the top node
						if (nLayer < adjacentNLayer) {
							cf.placeBelow(identityMapper.get(cn),identityMapper.get(adjCn),0);
						} else if (nLayer > adjacentNLayer) {
							cf.placeAbove(identityMapper.get(cn),identityMapper.get(adjCn),0);
						}
						// 4. this edge connects into the bottom node
						if (pLayer < adjacentPLayer) {
							cf.placeBelow(identityMapper.get(cp),identityMapper.get(adjCp),0);
						} else if (pLayer > adjacentPLayer) {
							cf.placeAbove(identityMapper.get(cp),identityMapper.get(adjCp),0);
						}
						processedEdgeMap.setBool(e,true);
					}
				}
			}
		}
		layoutGraph.disposeEdgeMap(processedEdgeMap);
		bmodel.dispose();
	}
	
	/**
	 * finds the common parent of the two nodes
	 */
	private static Node2 findCommonNode(Node2 v, Node2 w, BalloonModel bmodel) {
		if (v == w) {
			return v;
		}
		if (v == null || w == null) {
			return null;
		}
		// Marks are indexed by node index, so every index must lie below nodeCount.
		int[] coll = new int[v.getGraph().nodeCount()];
		// mark all nodes in the chain from v to the root
		Node2 tmp = v;
		while (tmp != null) {
			coll[tmp.index()]++;
			tmp = bmodel.getParent(tmp);
		}
		// go up the chain from w to the root until we encounter a node that is in the 'coll' set
		tmp = w;
		while (tmp != null) {
			if (coll[tmp.index()] > 0) {
				return tmp;
			}
			tmp = bmodel.getParent(tmp);
		}
		// No common ancestor exists, e.g. when the two nodes lie under different top-level groups.
		return null;
	}

	protected void placeNodeChain(LayoutGraph layoutGraph, ConstraintLayerer.ConstraintFactory cf, 
			LayoutData layoutData, Node2 v, NodeMap chainStart, NodeMap chainEnd, NodeList2 nodes, NodeMap orderMap) {
		BalloonModel bmodel = new BalloonModel(layoutGraph);
		if (isInKeptSet(v,layoutGraph,bmodel)) {
			// this group should be kept
			placeGroup(layoutGraph,cf,bmodel,layoutData,v,chainStart,chainEnd,nodes,orderMap);
		} else {
			// this group should be morphed into a node chain
			// first morph all child groups and then add a chain node for all directly contained nodes
			placeSubtree(bmodel,v,layoutGraph,cf,layoutData,chainStart,chainEnd,nodes,orderMap);
		}
		bmodel.dispose();
	}
	
	private void placeSubtree(BalloonModel bmodel, Node2 v, LayoutGraph layoutGraph,
			ConstraintLayerer.ConstraintFactory cf, LayoutData layoutData, NodeMap chainStart, NodeMap chainEnd, NodeList2 nodes, NodeMap orderMap) {
		// recurse in all contained groups before treating the nodes in this group
		for (NodeCursor nc=bmodel.getChildren(v).nodes(); nc.ok(); nc.next()) {
			Node2 child = nc.node();
			if (bmodel.isGroupNode(child)) {
				// we have a group node on our hands
				placeNodeChain(layoutGraph,cf,layoutData,child,chainStart,chainEnd,nodes,orderMap);
			}
		}
		
		// A null v is the root: only its child groups are processed and no chain nodes are created
		// for it.
		if (v != null) {
			// create the chain start and end nodes of this group and remember them for removal
			Node2 nv = layoutGraph.createNode(); // first node
			layoutGraph.setLocation(nv,0,0);
			Node2 cp = layoutGraph.createNode(); // last node
			layoutGraph.setLocation(cp,0,0);
			
			chainStart.set(v,nv);
			chainEnd.set(v,cp);
			
			nodes.add(nv);
			nodes.add(cp);
			
			// If the group has no children, orderMap keeps Integer.MAX_VALUE for the start and 0
			// for the end.
			int minLayer = Integer.MAX_VALUE;
			int maxLayer = 0;
			// place all contained nodes in the chain
			for (NodeCursor nc=bmodel.getChildren(v).nodes(); nc.ok();nc.next()) {
				Node2 child = nc.node();
				if (bmodel.isGroupNode(child)) {
					// Child groups were morphed by the recursion above, so their chain nodes and
					// orderMap layers exist here; the child's start goes below this start and its
					// end above this end, both at distance 0.
					Node2 cs = (Node2) chainStart.get(child);
					cf.placeBelow(identityMapper.get(nv),identityMapper.get(cs),0);
					Node2 ce = (Node2) chainEnd.get(child);
					cf.placeAbove(identityMapper.get(cp),identityMapper.get(ce),0);
					minLayer = Math.min(minLayer, orderMap.getInt(cs));
					maxLayer = Math.max(maxLayer, orderMap.getInt(ce));
				} else {
					cf.placeBelow(identityMapper.get(nv),identityMapper.get(child),0);
					cf.placeAbove(identityMapper.get(cp),identityMapper.get(child),0);
					minLayer = Math.min(minLayer, layoutData.getNodeData(child).getLayer());
					maxLayer = Math.max(maxLayer, layoutData.getNodeData(child).getLayer());
				}

			}
			
			// The chain start and end are pulled together with a weight of 1000 per edge, so
			// keeping a morphed group short outweighs the per-edge pulls elsewhere, e.g. 100 per
			// edge in constrainAdjacent; with 40 edges this weight is 40000 against 4000.
			cf.placeBelowWeighted(identityMapper.get(nv),identityMapper.get(cp),0,layoutGraph.edgeCount() * 1000);
			
			orderMap.setInt(nv,minLayer);
			orderMap.setInt(cp,maxLayer);
		}
	}

	private DataMap identityMapper;

	/**
	 * Treats a group that should be kept in the layout. Children that are no groups and share a
	 * layer are kept in one layer and the layers keep their order.
	 */
	private void placeGroup(LayoutGraph layoutGraph, ConstraintLayerer.ConstraintFactory cf, 
			BalloonModel bmodel, final LayoutData layoutData, Node2 v, NodeMap chainStart, NodeMap chainEnd, 
			NodeList2 nodes, NodeMap orderMap) {
		// For a kept group the chain start and end are real descendants, not new nodes.
		computeExtremes(v,bmodel,layoutData,chainStart,chainEnd,orderMap,layoutGraph);
		
		NodeList2 children = bmodel.getDescendants(v);
		// place all children that are on the same layer in the same layer again
		HashMap layers = new HashMap();
		for (NodeCursor c=children.nodes();c.ok();c.next()) {
			Node2 node = c.node();
			if (bmodel.isGroupNode(node)) {
				continue;
			}
			Integer lay = new Integer(layoutData.getNodeData(node).getLayer());
			Node2 cv = (Node2) layers.get(lay);
			if (cv != null) {
				cf.placeInSameLayer(identityMapper.get(cv),identityMapper.get(node));
			} else {
				layers.put(lay,node);
			}
		}
		if (layers.size() > 0) {
			Collection valCol = layers.values();
			Node2[] valArray = (Node2[]) valCol.toArray(new Node2[valCol.size()]);
			Comparator c = new Comparator() {
				public int compare(Object obj1, Object obj2) {
					return DoubleUtils.compare(layoutData.getNodeData((Node2)obj1).getLayer(),
							layoutData.getNodeData((Node2)obj2).getLayer());
				}
			};
			// Sorting the representatives by layer and chaining them with distance 1 keeps the
			// layers of a kept group distinct and in their original order.
			DoubleUtils.sort(valArray,c);
			// now do the constraining
			if (valArray.length > 1) {
				for (int i = 1; i < valArray.length; i++) {
					cf.placeBelowWeighted(identityMapper.get(valArray[i-1]),identityMapper.get(valArray[i]),1, 
							Math.min(1000 * layoutGraph.edgeCount(), Integer.MAX_VALUE-1));
				}
			}
		}
	}

	
	/**
	 * computes the layerwise highest and lowest nodes in the group v and
	 * stores this information at v
	 */
	private void computeExtremes(Node2 v, BalloonModel bmodel, 
	        final LayoutData layoutData, NodeMap chainStart, 
	        NodeMap chainEnd, NodeMap orderMap, LayoutGraph layoutGraph) {
		Node2 currentLayerTopMax = null;
		Node2 currentLayerBotMax = null;
		int topLayer = Integer.MAX_VALUE;
		// Comparisons are strict, so on ties the first child with the extreme layer is chosen.
		int botLayer = -1;
		
		for (NodeCursor nc=bmodel.getChildren(v).nodes(); nc.ok(); nc.next()) {
			Node2 node = nc.node();
			Node2 morphTop;
			Node2 morphBot;
			int morphTopLayer;
			int morphBotLayer;
			if (bmodel.isGroupNode(node)) {
				// we have a child group on our hands
				// this can be done recursively
				computeExtremes(node,bmodel,layoutData,chainStart,chainEnd,orderMap,layoutGraph);
				morphTop = (Node2) chainStart.get(node);
				morphBot = (Node2) chainEnd.get(node);
				if (morphTop == null || morphBot == null) {
					continue;
				}
				morphTopLayer = orderMap.getInt(morphTop);
				morphBotLayer = orderMap.getInt(morphBot);
			} else {
				// we have a node on our hands
				morphTop = morphBot = node;
				morphTopLayer = morphBotLayer = layoutData.getNodeData(node).getLayer();
			}
			if (morphBotLayer > botLayer) {
				currentLayerBotMax = morphBot;
				botLayer = morphBotLayer;
			}
			if (morphTopLayer < topLayer) {
				currentLayerTopMax = morphTop;
				topLayer = morphTopLayer;
			}
		}
		if (v != null && currentLayerTopMax != null && currentLayerBotMax != null) {
			chainStart.set(v,currentLayerTopMax);
			chainEnd.set(v,currentLayerBotMax);
			orderMap.setInt(currentLayerTopMax,topLayer);
			orderMap.setInt(currentLayerBotMax,botLayer);
		}
	}

	/**
	 * Returns the layer index for the node, as computed by layoutData. For a group node the
	 * layer of its first child that is no group is used.
	 * 
	 * @param node
	 *            the node for which we do the computation
	 * @param bmodel
	 *            the balloon model to use for hierarchy exploration
	 * @param layoutData
	 *            the layout data to use
	 * @return the appropriate layer index value for the node or -1 if there is no data for it
	 */
	private int layerIndexOf(Node2 node, BalloonModel bmodel, LayoutData layoutData) {
		
		Node2 layerNode = node;
		// A group node has no layer of its own; the first non-group descendant stands in for it.
		while (bmodel != null && bmodel.isGroupNode(layerNode)) {
			boolean layerFound = false;
			for (NodeCursor c=bmodel.getDescendants(layerNode).nodes(); c.ok(); c.next()) {
				Node2 child = c.node();
				if (!bmodel.isGroupNode(child)) {
					layerNode = child;
					layerFound = true;
					break;
				}
			}
			if (!layerFound) {
				break;
			}
		}
		PortData layoutPortData = layoutData.getNodeData(layerNode);
		if (layoutPortData != null) {
			return layoutPortData.getLayer();
		}
		return -1;
	}

	/**
	 * Adds a chain of nodes between the top and bottom border of the graph and constrains the
	 * nodes that belong to chains against it.
	 * 
	 * @return the added chain nodes or null if there is no chain information
	 */
	private Node2[] createChainNodes(LayoutGraph layoutGraph, NodeMap chainStart, NodeMap chainEnd, ConstraintLayerer.ConstraintFactory cf) {
		
		ChainInfo chaini = ChainInfo.getInstance(layoutGraph);
		if (chaini == null) {
			// we can't add anything of importance here
			return null;
		}
		
		BalloonModel bmodel = new BalloonModel(layoutGraph);

		Node2[] nodes = layoutGraph.getNodeArray();
			
		int noOfChains = chaini.getChains().size();
		// One separator node sits between each two consecutive chains.
		Node2[] parallelChains = new Node2[noOfChains-1];
		
		for (int i = 0; i < parallelChains.length; i++) {
			parallelChains[i] = layoutGraph.createNode();
			if (i > 0) {
				cf.placeAboveDirectly(parallelChains[i-1],parallelChains[i]);
			}
		}
		
		DataMap chainMap = layoutGraph.getDataMap(ChainInfo.CHAIN_DATA_DPKEY);
		for (int i = 0; i < nodes.length; i++) {
			Node2 node = nodes[i];
			ChainNodeData chainInnerData = (ChainNodeData) chainMap.get(node);
			if (chainInnerData == null) {
				continue;
			}
			
			ChainRange cr = ChainRange.create(node,layoutGraph);
			// A node whose chain range is first to last is placed below separator first-1 and
			// above separator last; the checks skip separators beyond either end.
			if (cr.getFirst() > 0) {
				// first chain node connection
				cf.placeAbove(bmodel.isGroupNode(node) ? chainStart.get(node) : node, parallelChains[cr.getFirst()-1], 1);
			}
			if (cr.getLast() < parallelChains.length) {
				// last chain node connection
				cf.placeBelow(bmodel.isGroupNode(node) ? chainEnd.get(node) : node,parallelChains[cr.getLast()],1);
			}
		}
		bmodel.dispose();
		
		return parallelChains;
	}
	
	/**
	 * ensures that the same layer constraints are respected by constraining the 
	 * according nodes (or the corresponding start/endnodes on a chain level) to each other
	 * 
	 * @param layoutGraph the graph to process
	 * @param chainStart mapping between group nodes on their morphed chain entry nodes
	 * @param chainEnd mapping between group nodes on their morphed chain exit nodes
	 * @param cf the constraint factory
	 * @param layoutData the layout data of this layering run
	 * @param layerCount the number of layers
	 */
	private void constrainSameLayer(LayoutGraph layoutGraph, NodeMap chainStart, NodeMap chainEnd, ConstraintLayerer.ConstraintFactory cf, LayoutData layoutData, int layerCount) {
		DataMap snKeys = layoutGraph.getDataMap(NodeKeys.LAYER_CONSTRAINTS_DPKEY);
		if (snKeys == null) {
			return;
		}
		DataMap plKeys = (DataMap)snKeys.get(layoutGraph);
		if (plKeys == null) {
			return;
		}
		
		DataMap realNodeKey = layoutGraph.getDataMap(LayoutKeys.REAL_NODE_DPKEY);
		
		
		// maps the real node keys on the nodes
		HashMap snk2n = new HashMap();
		if (realNodeKey != null) {
			for (NodeCursor cc = layoutGraph.nodes(); cc.ok(); cc.next()) {
				Node2 uncert = cc.node();
				snk2n.put(realNodeKey.get(uncert) != null ? realNodeKey.get(uncert) : uncert,uncert);
			}
		} else {
			for (NodeCursor cc = layoutGraph.nodes(); cc.ok(); cc.next()) {
				Node2 uncert = cc.node();
				snk2n.put(uncert,uncert);
			}
		}
		
		// iterate all nodes and find those nodes that have same layer constraints
		BalloonModel bmodel = new BalloonModel(layoutGraph);
		for (NodeCursor nc=layoutGraph.nodes();nc.ok();nc.next()) {
			Node2 node = nc.node();
			
			// constraint list of this node
			Object pl = plKeys.get(realNodeKey != null && realNodeKey.get(node) != null ? realNodeKey.get(node) : node);
			if (pl != null) {
				// the node has constraints: treat them
				int layer = layerIndexOf(node, bmodel, layoutData);
				
				for (Cursor cc = ((PointList)pl).cursor(); cc.ok(); cc.next()) {
					Object sl = cc.current();
					if (sl instanceof EdgeConstraint) {
						EdgeConstraint sns = (EdgeConstraint) sl;
						Node2 adjNode = (Node2) snk2n.get(sns.getOther());
						byte pos = sns.getType();
						
						// same layer
						if (pos == 0) {
                            // A same-layer constraint is only passed on if the current layering
                            // already fulfils it; otherwise no branch matches and it is dropped.
                            if (adjNode != null && layer == layerIndexOf(adjNode, bmodel, layoutData)) {
                                // both nodes are in the same layer
                                if (bmodel.isGroupNode(node) && bmodel.isGroupNode(adjNode)) {
                                    Node2 aStart = (Node2) chainStart.get(node);
                                    Node2 anntStart = (Node2) chainStart.get(adjNode);
                                    if (aStart == null || anntStart == null) {
                                        continue;
                                    }
                                    cf.placeInSameLayer(anntStart,aStart);
                                    continue;
                                }
                                if (bmodel.isGroupNode(node)) {
                                    Node2 aStart = (Node2) chainStart.get(node);
                                    if (aStart == null) {
                                        continue;
                                    }
                                    cf.placeInSameLayer(adjNode,aStart);
                                    continue;
                                }
                                if (bmodel.isGroupNode(adjNode)) {
                                    Node2 aStart = (Node2) chainStart.get(adjNode);
                                    if (aStart == null) {
                                        continue;
                                    }
                                    cf.placeInSameLayer(aStart,node);
                                    continue;
                                }
                                cf.placeInSameLayer(adjNode,node);
                                continue;
                            }
						}
						
						// above
                        if (pos == -1) {
                            if (adjNode != null) {
                                // adjNode must always be below 'node'
                                int adjLayer = layerIndexOf(adjNode, bmodel, layoutData);
                                if (adjLayer < layer) {
                                    // contradicting layers: skip
                                    continue;
                                }
                                // The distance never exceeds the current gap, e.g. a requested
                                // distance of 3 between layers 2 and 4 becomes 2.
                                int dist = Math.min(sns.getDistance(), adjLayer - layer);
                                
                                // Node's chain end must lie above adjNode's chain start.
                                if (bmodel.isGroupNode(node) && bmodel.isGroupNode(adjNode)) {
                                    Node2 anEnd = (Node2) chainEnd.get(node);
                                    Node2 anntStart = (Node2) chainStart.get(adjNode);
                                    if (anEnd == null || anntStart == null) {
                                        continue;
                                    }
                                    cf.placeAboveWeighted(anntStart, anEnd,dist,sns.getWeight());
                                    continue;
                                }
                                if (bmodel.isGroupNode(node)) {
                                    Node2 anEnd = (Node2) chainEnd.get(node);
                                    if (anEnd == null) {
                                        continue;
                                    }
                                    cf.placeAboveWeighted(adjNode,anEnd,dist,sns.getWeight());
                                    continue;
                                }
                                if (bmodel.isGroupNode(adjNode)) {
                                    Node2 anntStart = (Node2) chainStart.get(adjNode);
                                    if (anntStart == null) {
                                        continue;
                                    }
                                    cf.placeAboveWeighted(anntStart,node,dist,sns.getWeight());
                                    continue;
                                }
                                cf.placeAboveWeighted(adjNode, node,dist,sns.getWeight());
                                continue;
                            }
                        }
						// below
						if (pos == 1) {
						    if (adjNode != null) {
						        // adjNode must always be above 'node'
						        int adjLayer = layerIndexOf(adjNode, bmodel, layoutData);
						        if (adjLayer > layer) {
						            // contradicting layers: skip
						            continue;
						        }
						        // Same clamping as above, e.g. layers 5 and 3 with a requested
						        // distance of 4 give 2.
						        int dist = Math.min(sns.getDistance(), layer - adjLayer);
						        
						        if (bmodel.isGroupNode(node) && bmodel.isGroupNode(adjNode)) {
						            Node2 anStart = (Node2) chainStart.get(node);
						            Node2 anntEnd = (Node2) chainEnd.get(adjNode);
						            if (anStart == null || anntEnd == null) {
						                continue;
						            }
						            cf.placeBelowWeighted(anntEnd, anStart,dist,sns.getWeight());
						            continue;
						        }
						        if (bmodel.isGroupNode(node)) {
						            Node2 anStart = (Node2) chainStart.get(node);
						            if (anStart == null) {
						                continue;
						            }
						            cf.placeBelowWeighted(adjNode,anStart,dist,sns.getWeight());
						            continue;
						        }
						        if (bmodel.isGroupNode(adjNode)) {
						            Node2 anntEnd = (Node2) chainEnd.get(adjNode);
						            if (anntEnd == null) {
						                continue;
						            }
						            cf.placeBelowWeighted(anntEnd,node,dist,sns.getWeight());
						            continue;
						        }
						        cf.placeBelowWeighted(adjNode,node,dist,sns.getWeight());
						        continue;
						    }
						}
						
						// top
						if (pos == 2) {
						    // Only honoured if the node is at top level and already in the first
						    // layer.
						    if (layer == 0 && bmodel.getParent(node) == null) {
						        if (bmodel.isGroupNode(node)) {
						            cf.placeAtTop((Node2)chainStart.get(node));
						        } else {
						            cf.placeAtTop(node);
						        }
						    }
						    continue;
						}
						// bottom
                        if (pos == -2) {
                            // Only honoured if the node is at top level and already in the last
                            // layer.
                            if (layer == layerCount -1 && bmodel.getParent(node) == null) {
                                if (bmodel.isGroupNode(node)) {
                                    cf.placeAtBottom((Node2)chainEnd.get(node));
                                } else {
                                    cf.placeAtBottom(node);
                                }
                            }
                        }
					}
				}
			}
		}
		bmodel.dispose();
	}
	
	/**
	 * constrains the end nodes of the edges between nodes that are no groups
	 * 
	 * @param layoutGraph the graph to process
	 * @param cf the constraint factory
	 * @param layoutData the layout data of this layering run
	 */
	protected void constrainAdjacent(LayoutGraph layoutGraph, ConstraintLayerer.ConstraintFactory cf, LayoutData layoutData) {
		BalloonModel bmodel = new BalloonModel(layoutGraph);
		for (EdgeCursor ec = layoutGraph.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			
			Node2 source = e.source();
			Node2 target = e.target();
			
			PortData spData = layoutData.getNodeData(source);
			PortData tpData = layoutData.getNodeData(target);
			if (spData == null || tpData == null) {
				// we have a node without layer data: leave it untouched
				continue;
			}
			if (bmodel.isGroupNode(source) || bmodel.isGroupNode(target)) {
				// group nodes are handled elsewhere
				continue;
			}
			int sLayer = spData.getLayer();
			int tLayer = tpData.getLayer();
			
			Node2 sParent = bmodel.getParent(source);
			Node2 tParent = bmodel.getParent(target);
			
			Object src = identityMapper.get(source);
			Object tgt = identityMapper.get(target);
			
			// Inside one group that is not kept, forward edges get a weighted constraint of 100
			// per edge and backward edges a plain one.
			if (sParent == tParent && !isInKeptSet(sParent,layoutGraph,bmodel)) {
				// both nodes are in the same group and this group isn't kept: treat it
				if (sLayer < tLayer) {
					cf.placeBelowWeighted(src, tgt, 1, 100*layoutGraph.edgeCount());	
					continue;
				} else if (sLayer > tLayer) {
					cf.placeBelow(tgt,src,1);
					continue;
				} 
				cf.placeInSameLayer(src, tgt);
				continue;
			}
			// The && binds tighter than ||, so this skips edges within one group (kept, as handled
			// above) and edges whose two groups are both kept.
			if (sParent == tParent || isInKeptSet(sParent,layoutGraph,bmodel) && isInKeptSet(tParent,layoutGraph,bmodel)) {
				// the common group or both groups to which the nodes belong are kept
				// so no action here
				continue;
			} 
			
			// the nodes are in different groups of which at least one is not kept
			if (sLayer < tLayer) {
				cf.placeBelow(src, tgt, 1);	
			} else if (sLayer > tLayer) {
				cf.placeBelow(tgt,src,1);
			} else {
				cf.placeInSameLayer(src,tgt);
			}	
		}
		bmodel.dispose();
	}
	
	/**
	 * is this node (or any of its ancestors) in a group that is kept?
	 */
	private boolean isInKeptSet(Node2 node, Graph graph, BalloonModel bmodel) {
		// Without a keep key no group is kept and every group is morphed into a chain.
		if (this.keepLayersKey == null) {
			return false;
		}
		// A null node stands for the root, whose flag is stored at the graph.
		if (node == null) {
			return this.keepLayersKey.getBool(graph);
		} else {
			return this.keepLayersKey.getBool(node)
					|| isInKeptSet(bmodel.getParent(node),graph,bmodel);
		}
	}

}
