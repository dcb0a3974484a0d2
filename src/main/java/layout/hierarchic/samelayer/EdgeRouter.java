/*
 * Bundles edges that share a lower or upper key by routing them through anchor nodes on inserted
 * layers, then rebuilds each original edge's path from the routed pieces and rounds its orthogonal
 * corners. routeEdges walks each pair of adjacent original layers, groups downward edges by lower
 * key and edges entering a layer from above by upper key into NodeChain objects, gives each chain
 * an anchor node on a new layer, and replaces the originals by pieces through the anchors. The
 * chains, the anchor-to-chain maps and the piece-to-originals map are kept in fields, so getBends,
 * reorderSegments and the findNext helpers can read them later. reorderSegments must follow
 * routeEdges: it reinserts each original edge, joins the points of its pieces and deletes the
 * anchors. smoothEdges works on the finished paths, and clear drops the shared state.
 */
package layout.hierarchic.samelayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.PointList;
import y.geom.Point;
import y.layout.Bend;
import y.layout.Bends;
import y.layout.LayoutGraph;
import y.layout.PortSide;
import y.util.Cache;
import y.util.GraphFactory;

class EdgeRouter
{

	/**
	 * Tolerance for treating a segment as axis-parallel: a segment counts as vertical only if its
	 * x offset is below this value, and as horizontal only if its y offset is.
	 */
	private static final double NEAR_LIMIT = 0.51;

	/**
	 * Extra margin, in coordinate units, that the corner tests in roundBends require beyond the
	 * corner size.
	 */
	private static final double UNIT_STEP = 1.0;

	/**
	 * Divisor applied to the edge weight before it is handed to the smoother in roundBends.
	 */
	private static final double SQRT_2 = Math.sqrt( 2.0 );

	/**
	 * Lower-key chains in the order routeEdges created them; reorderSegments rebuilds their edges
	 * first and removes their anchors.
	 */
	private PointList lowerChains;

	/**
	 * Upper-key chains in creation order, read by reorderSegments after the lower chains.
	 */
	private PointList upperChains;

	/**
	 * Maps each lower-chain anchor node to its chain; findNextInLower uses it to step on from an
	 * anchor, and findNextInUpper uses it to stop where a lower anchor begins.
	 */
	private Map lowerChainM;

	/**
	 * Maps each upper-chain anchor node to its chain, read by findNextInUpper.
	 */
	private Map upperChainM;

	/**
	 * Supplies rankAt when anchor levels are assigned; with no options set, routeEdges assigns no
	 * levels.
	 */
	private NodeOrderer options;

	/**
	 * Maps each edge created during routing to the EdgeList of original edges it carries; filled
	 * by addBend and read by getBends.
	 */
	private EdgeMap bends;


	void setOptions( final NodeOrderer options )
	{
		this.options = options;
	}


	/**
	 * Reports whether every original edge of the chain carries a tag whose value is 1; a null
	 * style map gives false. Only for such chains are the created pieces marked with
	 * EdgeTag.MARKED.
	 */
	private static boolean isSimpleChain( final NodeChain nodeChain,
		final Flags.EdgeStyles edgeStyles )
	{
		boolean halt = Flags.halt;

		if( edgeStyles == null )
		{
			return false;
		}

		final NodeCursor cursor = nodeChain.edges.cursor();
		while( cursor.ok() )
		{
			final Flags.EdgeTag v = (Flags.EdgeTag) edgeStyles.get( cursor
				.current() );

			// A missing tag counts the same as a tag with another value.
			if( v == null || v.value() != 1 )
			{
				return false;
			}

			cursor.next();
			if( halt )
			{
				break;
			}
		}
		return true;
	}


	/**
	 * Appends original to the list kept for the created edge, creating the list on first use;
	 * calling it twice with the same pair stores the original twice.
	 */
	private void addBend( final Edge bend,
		final Edge original )
	{
		EdgeList list = (EdgeList) bends.get( bend );
		if( list == null )
		{
			list = new EdgeList();
			bends.set( bend, list );
		}
		list.add( original );
	}


	/**
	   Returns the original edges recorded for an edge created during routing.

	   @param e The created edge.
	   @return The list of original edges, or null if there is none.
	 */
	EdgeList getBends( final Edge e )
	{
		// Null before routeEdges has run and after clear, since only routeEdges creates the map.
		if( bends != null )
		{
			return (EdgeList) bends.get( e );
		}
		else
		{
			return null;
		}
	}


	/**
	 * With bendMap null no assigned bends are distributed and assignedPoints is never read.
	 * Original edges that are grouped end up removed from the graph until reorderSegments puts
	 * them back.
	 */
	public void routeEdges( final LayoutGraph graph,
		final LayerList layers,
		final LayoutData data,
		final BendCreator bendCreator,
		final EdgeMap bendMap,
		final Cache assignedPoints,
		final Flags.EdgeStyles edgeStyles,
		final EdgeCheck edgeCheck )
	{
		final DataMap optionsDM = graph.getDataProvider( Flags.OPTIONS_KEY );
		// Level assignment needs all three: the options data provider, its enabled flag and a
		// NodeOrderer from setOptions.
		final boolean useLevels = optionsDM != null
			&& ( (OrderingOptions) optionsDM.get( graph ) ).isEnabled()
			&& options != null;

		// Edges contained in an active subgraph are left out of both key groupings.
		final SubgraphInfo groups = SubgraphInfo.of( graph );
		final boolean useGroups = groups != null && groups.isActive();

		// Fresh maps on every call, so a second routeEdges discards the chains of the first.
		lowerChainM = new HashMap();
		upperChainM = new HashMap();
		bends = GraphFactory.createEdgeMap();
		// Originals to delete at the end; removeSet keeps an edge that sits in both a lower and an
		// upper chain from being listed twice.
		final ArrayList edgesToRemove = new ArrayList( 255 );

		final Set removeSet = new HashSet();

		lowerChains = new PointList();
		upperChains = new PointList();

		// previousNodeChainMap holds, per lower key, the open lower chain whose edges still wait
		// for an upper chain; nextNodeChainMap holds the latest upper chain per upper key. Neither
		// is cleared between layer pairs, so chains of one key link across the whole layer list.
		final Map previousNodeChainMap = new HashMap();
		final Map nextNodeChainMap = new HashMap();
		// nodeChainMap groups edges by key within one phase, and nodeChainL keeps the chains in
		// the order their keys were first met.
		final Map nodeChainMap = new HashMap();

		final ArrayList nodeChainL = new ArrayList( 255 );
		final List insertedBends = new ArrayList();
		final List pendingBends = new ArrayList();
		final List maxPriorityBends = new ArrayList();

		// The bound is re-read each pass because inserted layers grow the list. Example: outer at
		// k and nested at k+1; the lower phase inserts at k+1 and the upper phase at k+2, leaving
		// nested at k+3, and the two increments plus the loop step land on k+3, so inserted layers
		// never act as outer layers.
		for( int insertionPoint = 0; insertionPoint < layers.size() - 1; insertionPoint++ )
		{
			final Layer outerLayer = layers.getLayer( insertionPoint );
			final Layer nestedLayer = layers.getLayer( insertionPoint + 1 );

			//
			// group the edges leaving the outer layer downwards by their lower key
			//
			nodeChainMap.clear();
			nodeChainL.clear();

			for( ListCell cell = outerLayer.nodes().firstCell(); cell != null; cell = cell
				.next() )
			{
				for( Edge edge = ( (Node) cell.getInfo() ).firstOutEdge(); edge != null; edge = edge
					.nextOutEdge() )
				{
					// Only edges to a later rank qualify; same-layer and upward edges are ignored.
					if( data.get( edge.target() ).rank() > outerLayer.index()
						&& ( !useGroups || !groups.contains( edge ) ) )
					{
						final Object attach = data.get( edge ).lowerKey();
						if( attach != null )
						{
							NodeChain nodeChain = (NodeChain) nodeChainMap.get( attach );

							if( nodeChain == null )
							{
								nodeChain = new NodeChain( attach );
								nodeChainMap.put( attach, nodeChain );
								nodeChainL.add( nodeChain );
							}
							// Edges are added node by node, so within a chain all edges of one
							// source node are adjacent, which the per-source grouping below relies
							// on.
							nodeChain.edges.add( edge );
						}
					}
				}
			}

			if( nodeChainMap.size() > 0 )
			{
				// The new layer takes the index just below the outer layer and is inserted with
				// type 2; the upper phase uses 3.
				insertionPoint++;
				final Layer insertedLayer = layers.insertLayer( (byte) 2,
					insertionPoint );

				// Chains are handled in reverse order of discovery, so their anchor nodes are
				// created in that order.
				for( int index = nodeChainL.size() - 1; index >= 0; index-- )
				{
					final NodeChain nodeChain = (NodeChain) nodeChainL.get( index );
					final boolean simpleChain = isSimpleChain( nodeChain, edgeStyles );

					lowerChains.add( nodeChain );
					final Node dummyNode = bendCreator.createNode( insertedLayer,
						nodeChain.key );
					nodeChain.anchorNode = dummyNode;
					lowerChainM.put( dummyNode, nodeChain );

					//
					// continue a chain of the same key from an earlier layer
					//
					final NodeChain prev = (NodeChain) previousNodeChainMap
						.get( nodeChain.key );
					// prev is the open lower chain of the same key from an earlier layer; its
					// anchor is linked to the new one and its waiting edges are handed over.
					if( prev != null )
					{
						// The first waiting edge, or null if there is none, is passed to
						// createEdge as the original for the link.
						final Edge newEdge = prev.pendingEdges.isEmpty() ? null
							: (Edge) prev.pendingEdges.iterator().next();
						final Edge bend = bendCreator.createEdge( prev.anchorNode,
							dummyNode, newEdge );

						// The link takes the highest priority, order and rank among the pieces
						// leaving the previous anchor and records their originals.
						for( EdgeCursor bendCursor = prev.anchorNode.outEdges(); bendCursor
							.ok(); bendCursor.next() )
						{
							final Edge edge = bendCursor.edge();
							copyMaxPriority( bend, edge, data, bendCreator );
							copyMaxOrder( bend, edge, data, bendCreator );
							copyMaxRank( bend, edge, data, bendCreator );
							addBend( bend, edge );
						}
						if( simpleChain )
						{
							edgeStyles.put( bend, Flags.EdgeTag.MARKED );
						}

						nodeChain.startBend = bend;
						prev.endBend = bend;
						nodeChain.prevChain = prev;
						prev.nextChain = nodeChain;

						// processedEdges keeps a handed-over edge from being queued twice.
						for( final Edge oldEdge : (List<Edge>) prev.pendingEdges )
						{
							if( nodeChain.processedEdges.add( oldEdge ) )
							{
								nodeChain.pendingEdges.add( oldEdge );
							}
						}

						// prev is retired: its waiting edges now belong to nodeChain, which is
						// therefore non-empty and replaces prev in previousNodeChainMap below, so
						// prev's collections are not read again.
						prev.pendingEdges.clear();
						prev.pendingEdges = null;
						prev.processedEdges.clear();
						prev.processedEdges = null;
					}

					// Smallest and largest levels of the source and target nodes, gathered to
					// place the anchor.
					Level minSourceLevel = null;
					Level maxSourceLevel = null;
					Level minTargetLevel = null;
					Level maxTargetLevel = null;

					// The current source-to-anchor piece, shared by all edges of one source node.
					Edge edge_ = null;

					insertedBends.clear();

					for( ListCell nodeCursor = nodeChain.edges.firstCell(); nodeCursor != null; nodeCursor = nodeCursor
						.next() )
					{
						final Edge edge = (Edge) nodeCursor.getInfo();
						maxPriorityBends.clear();

						final Node node = edge.source();

						// A new source node starts a new piece; the assigned bends gathered for
						// the previous piece are stored first.
						if( edge_ == null || node != edge_.source() )
						{
							if( insertedBends.size() > 0 && edge_ != null )
							{
								bendMap.set( edge_, insertedBends
									.toArray( new Bend[insertedBends.size()] ) );
								insertedBends.clear();
							}

							edge_ = bendCreator.createBend( node, dummyNode, edge,
								true, false );

							copyMaxPriority( edge_, edge, data, bendCreator );
							copyMaxOrder( edge_, edge, data, bendCreator );
							copyMaxRank( edge_, edge, data, bendCreator );
							addBend( edge_, edge );

							if( simpleChain )
							{
								edgeStyles.put( edge_, Flags.EdgeTag.MARKED );
							}

							if( useLevels )
							{
								final PortData portData = data.get( node );
								if( portData != null )
								{
									final Level level = portData.level();
									if( level != null )
									{
										final int layer = level.index();
										if( minSourceLevel == null
											|| minSourceLevel.index() > layer )
										{
											minSourceLevel = level;
										}
										if( maxSourceLevel == null
											|| maxSourceLevel.index() < layer )
										{
											maxSourceLevel = level;
										}
									}
								}
							}
						}
						else
						{
							// Another edge from the same source reuses the piece and raises its
							// priority, order and rank to this edge's values where they are
							// higher.
							copyMaxPriority( edge_, edge, data, bendCreator );
							copyMaxOrder( edge_, edge, data, bendCreator );
							copyMaxRank( edge_, edge, data, bendCreator );
							addBend( edge_, edge );
						}

						//
						// distribute the assigned bends of the edge
						//
						if( bendMap != null )
						{
							// Each assigned bend is tested in reverse order; a south side with a
							// false check or a north side with a true check puts it on the
							// source-to-anchor piece, any other goes on the anchor-to-target
							// piece.
							final Bend[] bendA = (Bend[]) assignedPoints.get( edge );

							if( bendA != null && bendA.length > 0 )
							{
								for( int i = bendA.length - 1; i >= 0; i-- )
								{
									final boolean b = EdgeCheck.check( data,
										edgeCheck, edge, bendA[i] );

									final PortSide constraint1 = bendA[i].getSide();

									if( !b
										&& ( constraint1.isAtSouth() || constraint1
											.isInSouth() )
										|| b
										&& ( constraint1.isAtNorth() || constraint1
											.isInNorth() ) )
									{
										insertedBends.add( bendA[i] );
									}
									else
									{
										maxPriorityBends.add( bendA[i] );
									}
								}
							}
						}

						// An edge without an upper key leaves the anchor straight for its target;
						// an edge with one waits in pendingEdges until the upper phase joins it to
						// an upper chain.
						if( data.get( edge ).upperKey() == null )
						{
							final Edge bend = bendCreator.createBend( dummyNode,
								edge.target(), edge, false, true );

							copyMaxPriority( bend, edge, data, bendCreator );
							copyMaxOrder( bend, edge, data, bendCreator );
							copyMaxRank( bend, edge, data, bendCreator );
							addBend( bend, edge );

							// Lets reorderSegments find this original's outgoing piece from the
							// anchor.
							nodeChain.bendsByNode.put( edge, bend );

							if( edgeStyles != null )
							{
								// The piece copies the original edge's tag, which may be null.
								edgeStyles.put( bend,
									(Flags.EdgeTag) edgeStyles.get( edge ) );
							}

							if( maxPriorityBends.size() > 0 )
							{
								bendMap.set( bend, maxPriorityBends
									.toArray( new Bend[maxPriorityBends.size()] ) );
							}
						}
						else if( nodeChain.processedEdges.add( edge ) )
						{
							// wait for the upper chain of the same key
							nodeChain.pendingEdges.add( edge );
						}

						if( useLevels )
						{
							final PortData portData = data.get( edge.target() );
							if( portData != null )
							{
								final Level level = portData.level();
								if( level != null )
								{
									final int layer = level.index();
									if( minTargetLevel == null
										|| minTargetLevel.index() > layer )
									{
										minTargetLevel = level;
									}
									if( maxTargetLevel == null
										|| maxTargetLevel.index() < layer )
									{
										maxTargetLevel = level;
									}
								}
							}
						}

						if( removeSet.add( edge ) )
						{
							edgesToRemove.add( edge );
						}
					}

					// Stores the bends of the last source group, since the loop only stores them
					// on a change of source.
					if( insertedBends.size() > 0 && edge_ != null )
					{
						bendMap.set( edge_, insertedBends
							.toArray( new Bend[insertedBends.size()] ) );
						insertedBends.clear();
					}

					// Only chains with waiting edges become the open chain for their key.
					if( !nodeChain.pendingEdges.isEmpty() )
					{
						previousNodeChainMap.put( nodeChain.key, nodeChain );
					}

					//
					// now choose a level to put the anchor node
					//
					if( useLevels )
					{
						// The anchor level is the midpoint of the target levels, clamped into the
						// range of source levels. Example: targets at levels 2 and 7 give 9 / 2 =
						// 4, and sources at 5 and 6 raise it to 5. With no target levels the
						// lowest source level is used; with none at all no level is set.
						int layer;
						if( minTargetLevel != null )
						{
							layer = ( minTargetLevel.index() + maxTargetLevel.index() ) / 2;

							if( minSourceLevel != null )
							{
								if( layer < minSourceLevel.index() )
								{
									layer = minSourceLevel.index();
								}
								else if( layer > maxSourceLevel.index() )
								{
									layer = maxSourceLevel.index();
								}
							}
						}
						else if( minSourceLevel != null )
						{
							layer = minSourceLevel.index();
						}
						else
						{
							layer = -1;
						}

						if( layer > -1 )
						{
							// rankAt may return null, which leaves the anchor without a level.
							final Level level = options.rankAt( layer );
							if( level != null )
							{
								( (NodeData) data.get( dummyNode ) ).setLevel( level );
							}
						}
					}
				}
			}

			//
			// group the edges entering the nested layer from above by their upper key
			//
			nodeChainMap.clear();
			nodeChainL.clear();

			for( ListCell cell = nestedLayer.nodes().firstCell(); cell != null; cell = cell
				.next() )
			{
				for( Edge edge = ( (Node) cell.getInfo() ).firstInEdge(); edge != null; edge = edge
					.nextInEdge() )
				{
					// Only edges coming from an earlier rank into the nested layer qualify.
					if( data.get( edge.source() ).rank() < nestedLayer.index()
						&& ( !useGroups || !groups.contains( edge ) ) )
					{
						final Object attach = data.get( edge ).upperKey();
						if( attach != null )
						{
							NodeChain nodeChain = (NodeChain) nodeChainMap.get( attach );

							if( nodeChain == null )
							{
								nodeChain = new NodeChain( attach );
								nodeChainMap.put( attach, nodeChain );
								nodeChainL.add( nodeChain );
							}
							nodeChain.edges.add( edge );
						}
					}
				}
			}

			if( nodeChainMap.size() > 0 )
			{
				insertionPoint++;
				// Inserted with type 3 just above the nested layer, below any lower-chain layer
				// added in this pass.
				final Layer insertedLayer = layers.insertLayer( (byte) 3,
					insertionPoint );

				for( int index = nodeChainL.size() - 1; index >= 0; index-- )
				{
					final NodeChain nodeChain = (NodeChain) nodeChainL.get( index );
					final boolean simpleChain = isSimpleChain( nodeChain, edgeStyles );

					upperChains.add( nodeChain );
					final Node dummyNode = bendCreator.createNode( insertedLayer,
						nodeChain.key );
					nodeChain.anchorNode = dummyNode;
					upperChainM.put( dummyNode, nodeChain );

					// The previous upper chain of the key, from any earlier layer, is only linked
					// here; the edge between their anchors is created when a join walks past it.
					final NodeChain prev = (NodeChain) nextNodeChainMap
						.get( nodeChain.key );
					if( prev != null )
					{
						prev.nextChain = nodeChain;
						nodeChain.prevChain = prev;
					}

					nextNodeChainMap.put( nodeChain.key, nodeChain );

					Level minSourceLevel = null;
					Level maxSourceLevel = null;
					Level minTargetLevel = null;
					Level maxTargetLevel = null;

					Edge edge_ = null;

					// pendingBends gathers the bends of the current anchor-to-target piece, while
					// insertedBends and maxPriorityBends are reset for each edge.
					pendingBends.clear();

					for( ListCell nodeCursor = nodeChain.edges.firstCell(); nodeCursor != null; nodeCursor = nodeCursor
						.next() )
					{
						maxPriorityBends.clear();
						insertedBends.clear();

						final Edge oldEdge = (Edge) nodeCursor.getInfo();
						final Node node = oldEdge.target();

						// Edges arrive grouped by target node, so each target gets one
						// anchor-to-target piece shared by its edges.
						if( edge_ == null || node != edge_.target() )
						{
							if( pendingBends.size() > 0 && edge_ != null )
							{
								bendMap.set( edge_, pendingBends
									.toArray( new Bend[pendingBends.size()] ) );
								pendingBends.clear();
							}

							edge_ = bendCreator.createBend( dummyNode, node, oldEdge,
								false, true );

							copyMaxPriority( edge_, oldEdge, data, bendCreator );
							copyMaxOrder( edge_, oldEdge, data, bendCreator );
							copyMaxRank( edge_, oldEdge, data, bendCreator );
							addBend( edge_, oldEdge );

							if( simpleChain )
							{
								edgeStyles.put( edge_, Flags.EdgeTag.MARKED );
							}

							if( useLevels )
							{
								final PortData portData = data.get( node );
								if( portData != null )
								{
									final Level level = portData.level();
									if( level != null )
									{
										final int layer = level.index();
										if( minTargetLevel == null
											|| minTargetLevel.index() > layer )
										{
											minTargetLevel = level;
										}
										if( maxTargetLevel == null
											|| maxTargetLevel.index() < layer )
										{
											maxTargetLevel = level;
										}
									}
								}
							}
						}
						else
						{
							copyMaxPriority( edge_, oldEdge, data, bendCreator );
							copyMaxOrder( edge_, oldEdge, data, bendCreator );
							copyMaxRank( edge_, oldEdge, data, bendCreator );
							addBend( edge_, oldEdge );
						}

						//
						// distribute the assigned bends of the edge
						//
						if( bendMap != null )
						{
							// Three-way split: a north side with a false check or a south side
							// with a true check goes on the anchor-to-target piece; south with
							// false or north with true is used, with the rest, on the
							// source-to-anchor piece of an edge without a lower key; the rest
							// otherwise goes on the join edge.
							final Bend[] bendA = (Bend[]) assignedPoints.get( oldEdge );

							if( bendA != null && bendA.length > 0 )
							{
								for( int i = bendA.length - 1; i >= 0; i-- )
								{
									final boolean b = EdgeCheck.check( data,
										edgeCheck, oldEdge, bendA[i] );

									final PortSide constraint1 = bendA[i].getSide();

									if( !b
										&& ( constraint1.isAtNorth() || constraint1
											.isInNorth() )
										|| b
										&& ( constraint1.isAtSouth() || constraint1
											.isInSouth() ) )
									{
										pendingBends.add( bendA[i] );
									}
									else if( !b
										&& ( constraint1.isAtSouth() || constraint1
											.isInSouth() )
										|| b
										&& ( constraint1.isAtNorth() || constraint1
											.isInNorth() ) )
									{
										insertedBends.add( bendA[i] );
									}
									else
									{
										maxPriorityBends.add( bendA[i] );
									}
								}
							}
						}

						final Object key = data.get( oldEdge ).lowerKey();
						NodeChain chain = nodeChain;

						// Without a lower key the edge enters the anchor straight from its source;
						// the new piece takes the highest values of the pieces already leaving the
						// anchor.
						if( key == null )
						{
							final Edge bend = bendCreator.createBend( oldEdge.source(),
								chain.anchorNode, oldEdge, true, false );

							for( EdgeCursor bendCursor = chain.anchorNode.outEdges(); bendCursor
								.ok(); bendCursor.next() )
							{
								copyMaxPriority( bend, bendCursor.edge(), data,
									bendCreator );
								copyMaxOrder( bend, bendCursor.edge(), data,
									bendCreator );
								copyMaxRank( bend, bendCursor.edge(), data,
									bendCreator );
								addBend( bend, bendCursor.edge() );
							}

							if( edgeStyles != null )
							{
								edgeStyles.put( bend,
									(Flags.EdgeTag) edgeStyles.get( oldEdge ) );
							}

							chain.bendsByNode.put( oldEdge, bend );

							if( maxPriorityBends.size() > 0 )
							{
								// The combined list puts the inserted bends before the remaining
								// ones.
								if( insertedBends.size() > 0 )
								{
									insertedBends.addAll( maxPriorityBends );
									bendMap.set( bend, insertedBends
										.toArray( new Bend[insertedBends.size()] ) );
								}
								else
								{
									bendMap.set( bend, maxPriorityBends
										.toArray( new Bend[maxPriorityBends.size()] ) );
								}
							}
							else if( insertedBends.size() > 0 )
							{
								bendMap.set( bend, insertedBends
									.toArray( new Bend[insertedBends.size()] ) );
							}
						}
						else
						{
							//
							// join with the lower chain of the same key
							//
							final NodeChain lower = (NodeChain) previousNodeChainMap
								.get( key );
							final int layer = data.get( lower.anchorNode ).rank();

							// Walks back through earlier upper chains of the key whose anchors
							// have a greater rank than the lower anchor, creating missing
							// anchor-to-anchor links. Example: lower anchor at rank 3 and upper
							// anchors at 5 and 8 starting from 8: the walk moves to 5 and stops if
							// the next one back is at rank 3 or less, so the join goes from 3 to
							// 5.
							while( chain.prevChain != null )
							{
								if( data.get( chain.prevChain.anchorNode ).rank() <= layer )
								{
									break;
								}

								if( chain.startBend == null )
								{
									chain.startBend = chain.prevChain.endBend = bendCreator
										.createEdge( chain.prevChain.anchorNode,
											chain.anchorNode, oldEdge );

									// The link takes the highest values of the edges entering the
									// later anchor, which include the pieces created for earlier
									// edges.
									for( EdgeCursor bendCursor = chain.anchorNode
										.inEdges(); bendCursor.ok(); bendCursor.next() )
									{
										final Edge edge = bendCursor.edge();
										copyMaxPriority( chain.startBend, edge, data,
											bendCreator );
										copyMaxOrder( chain.startBend, edge, data,
											bendCreator );
										copyMaxRank( chain.startBend, edge, data,
											bendCreator );
										addBend( chain.startBend, edge );
									}
									if( simpleChain )
									{
										edgeStyles.put( chain.startBend,
											Flags.EdgeTag.MARKED );
									}
								}
								chain = chain.prevChain;
							}

							// All edges of one lower chain that join the same upper anchor share
							// one join edge.
							Edge joinEdge = lower.anchorNode.getEdgeTo( chain.anchorNode );

							if( joinEdge == null )
							{
								joinEdge = bendCreator.createEdge( lower.anchorNode,
									chain.anchorNode, oldEdge );

								for( EdgeCursor bendCursor = lower.anchorNode
									.outEdges(); bendCursor.ok(); bendCursor.next() )
								{
									copyMaxPriority( joinEdge, bendCursor.edge(), data,
										bendCreator );
									copyMaxOrder( joinEdge, bendCursor.edge(), data,
										bendCreator );
									copyMaxRank( joinEdge, bendCursor.edge(), data,
										bendCreator );
									addBend( joinEdge, bendCursor.edge() );
								}
								if( simpleChain )
								{
									edgeStyles.put( joinEdge, Flags.EdgeTag.MARKED );
								}

								if( maxPriorityBends.size() > 0 )
								{
									bendMap.set( joinEdge, maxPriorityBends
										.toArray( new Bend[maxPriorityBends.size()] ) );
								}
							}
							else if( maxPriorityBends.size() > 0 )
							{
								// The join edge exists already: this edge's remaining bends come
								// first, followed by the stored ones in reverse order.
								final Bend[] inserts = (Bend[]) bendMap.get( joinEdge );

								if( inserts != null )
								{
									for( int i = inserts.length - 1; i >= 0; i-- )
									{
										maxPriorityBends.add( inserts[i] );
									}
								}
								bendMap.set( joinEdge, maxPriorityBends
									.toArray( new Bend[maxPriorityBends.size()] ) );
							}

							// Both chains map the original to the join edge, so findNextInLower
							// leaves the lower anchor through it and findNextInUpper stops at it.
							lower.bendsByNode.put( oldEdge, joinEdge );
							chain.bendsByNode.put( oldEdge, joinEdge );
							lower.pendingEdges.remove( oldEdge );
							lower.processedEdges.remove( oldEdge );

							//
							// the lower chain is closed once all its edges are joined
							//
							if( lower.pendingEdges.isEmpty() )
							{
								// Dropping the key lets a later lower chain of the same key start
								// without a link to this one.
								previousNodeChainMap.remove( key );
							}
						}

						if( useLevels )
						{
							final PortData portData = data.get( oldEdge.source() );
							if( portData != null )
							{
								final Level level = portData.level();
								if( level != null )
								{
									final int layer = level.index();
									if( minSourceLevel == null
										|| minSourceLevel.index() > layer )
									{
										minSourceLevel = level;
									}
									if( maxSourceLevel == null
										|| maxSourceLevel.index() < layer )
									{
										maxSourceLevel = level;
									}
								}
							}
						}

						if( removeSet.add( oldEdge ) )
						{
							edgesToRemove.add( oldEdge );
						}
					}

					if( pendingBends.size() > 0 && edge_ != null )
					{
						bendMap.set( edge_, pendingBends
							.toArray( new Bend[pendingBends.size()] ) );
						pendingBends.clear();
					}

					//
					// now choose a level to put the anchor node
					//
					if( useLevels )
					{
						int layer;
						// Mirror of the lower rule: the midpoint of source levels clamped into the
						// target range, else the lowest target level.
						if( minSourceLevel != null )
						{
							layer = ( minSourceLevel.index() + maxSourceLevel.index() ) / 2;

							if( minTargetLevel != null )
							{
								if( layer < minTargetLevel.index() )
								{
									layer = minTargetLevel.index();
								}
								else if( layer > maxTargetLevel.index() )
								{
									layer = maxTargetLevel.index();
								}
							}
						}
						else if( minTargetLevel != null )
						{
							layer = minTargetLevel.index();
						}
						else
						{
							layer = -1;
						}

						if( layer > -1 )
						{
							final Level level = options.rankAt( layer );
							if( level != null )
							{
								( (NodeData) data.get( dummyNode ) ).setLevel( level );
							}
						}
					}
				}
			}
		}

		// Originals are removed only after all layer pairs, so each phase still finds them through
		// the nodes' edge lists.
		for( int i = edgesToRemove.size() - 1; i >= 0; --i )
		{
			graph.removeEdge( (Edge) edgesToRemove.get( i ) );
		}
	}


	/**
	 * Raises e1's priority to e2's when that is higher, so a created edge carries the highest
	 * priority among the originals it stands for.
	 */
	private static void copyMaxPriority( final Edge e1,
		final Edge e2,
		final LayoutData data,
		final BendCreator bends )
	{
		final double p = data.get( e2 ).priority();
		if( p > data.get( e1 ).priority() )
		{
			bends.setPriority( e1, p );
		}
	}


	/**
	 * Same rule as copyMaxPriority, applied to the order value.
	 */
	private static void copyMaxOrder( final Edge e1,
		final Edge e2,
		final LayoutData data,
		final BendCreator bends )
	{
		final double p = data.get( e2 ).order();
		if( p > data.get( e1 ).order() )
		{
			bends.setOrder( e1, p );
		}
	}


	/**
	 * Same rule as copyMaxPriority, applied to the rank.
	 */
	private static void copyMaxRank( final Edge e1,
		final Edge e2,
		final LayoutData data,
		final BendCreator bends )
	{
		final int p = data.get( e2 ).rank();
		if( p > data.get( e1 ).rank() )
		{
			bends.setRank( e1, p );
		}
	}


	/**
	 * True only when the edge has a constraint whose side kind is 1 or 2; null data, edge data or
	 * constraint give false.
	 */
	private static boolean isOrthogonalSource( final LayoutData data,
		final Edge e )
	{
		if( data == null || data.get( e ) == null
			|| data.get( e ).constraint() == null )
		{
			return false;
		}

		final byte c = data.get( e ).constraint().side().kind();
		return c == 1 || c == 2;
	}


	/**
	 * Must run after routeEdges and the layout of the pieces, and before clear, since it walks the
	 * chains and anchor maps.
	 */
	void reorderSegments( final LayoutGraph graph,
		final LayerList layers,
		final LayoutData data )
	{
		// Points collected along the pieces of one original edge, reused for each edge.
		final ArrayList bends = new ArrayList( 50 );

		for( ListCell cell1 = lowerChains.firstCell(); cell1 != null; cell1 = cell1
			.next() )
		{
			final NodeChain nodeChain = (NodeChain) cell1.getInfo();

			for( ListCell cell2 = nodeChain.edges.firstCell(); cell2 != null; cell2 = cell2
				.next() )
			{
				final Edge edge = (Edge) cell2.getInfo();
				final Bends pathBends;

				// An edge removed by routeEdges comes back with its bends cleared; an edge already
				// in the graph keeps its points and the new ones are appended.
				if( !graph.contains( edge ) )
				{
					graph.reInsertEdge( edge );
					pathBends = graph.getLayout( edge );
					pathBends.clearPoints();
				}
				else
				{
					pathBends = graph.getLayout( edge );
				}

				// The walk starts at the piece from the edge's source to this chain's anchor.
				Edge otherEdge = nodeChain.anchorNode.getEdgeFrom( edge.source() );

				bends.clear();

				//
				// collect the points of the routed pieces from source to target
				//
				while( otherEdge != null )
				{
					final Bends otherBends = graph.getLayout( otherEdge );

					// At the original's own ends the piece's port points are copied; at an anchor
					// the piece's absolute end point is collected instead.
					if( otherEdge.source() == edge.source() )
					{
						pathBends.setSourcePoint( otherBends.getSourcePoint() );
					}
					else
					{
						bends.add( graph.getSourcePointAbs( otherEdge ) );
					}

					for( int layer = 0; layer < otherBends.pointCount(); layer++ )
					{
						bends.add( otherBends.getPoint( layer ) );
					}

					if( otherEdge.target() == edge.target() )
					{
						pathBends.setTargetPoint( otherBends.getTargetPoint() );
					}
					else
					{
						bends.add( graph.getTargetPointAbs( otherEdge ) );
					}

					// Continues through endBend links and the join edge until the original target
					// or a node that is no lower anchor.
					otherEdge = findNextInLower( otherEdge.target(), edge );
				}

				// Consecutive equal points are dropped, the first one being compared with the
				// edge's absolute source point.
				Point sourcePoint = graph.getSourcePointAbs( edge );
				for( int layer = 0; layer < bends.size(); layer++ )
				{
					final Point targetPoint = (Point) bends.get( layer );

					if( !sourcePoint.equals( targetPoint ) )
					{
						pathBends.addPoint( targetPoint.x, targetPoint.y );
					}

					sourcePoint = targetPoint;
				}
			}
		}

		for( ListCell cell1 = upperChains.firstCell(); cell1 != null; cell1 = cell1
			.next() )
		{
			final NodeChain nodeChain = (NodeChain) cell1.getInfo();

			for( ListCell cell2 = nodeChain.edges.firstCell(); cell2 != null; cell2 = cell2
				.next() )
			{
				final Edge edge = (Edge) cell2.getInfo();
				final Bends pathBends;

				if( !graph.contains( edge ) )
				{
					graph.reInsertEdge( edge );
					pathBends = graph.getLayout( edge );
					pathBends.clearPoints();
				}
				else
				{
					pathBends = graph.getLayout( edge );
				}

				// The upper walk runs from the target back toward the source and collects points
				// in reverse.
				Edge otherEdge = nodeChain.anchorNode.getEdgeTo( edge.target() );

				bends.clear();

				//
				// collect the points of the routed pieces from target to source
				//
				while( otherEdge != null )
				{
					final Bends otherBends = graph.getLayout( otherEdge );

					if( otherEdge.target() == edge.target() )
					{
						pathBends.setTargetPoint( otherBends.getTargetPoint() );
					}
					else
					{
						bends.add( graph.getTargetPointAbs( otherEdge ) );
					}

					for( int layer = otherBends.pointCount() - 1; layer >= 0; layer-- )
					{
						bends.add( otherBends.getPoint( layer ) );
					}

					if( otherEdge.source() == edge.source() )
					{
						pathBends.setSourcePoint( otherBends.getSourcePoint() );
					}
					else
					{
						bends.add( graph.getSourcePointAbs( otherEdge ) );
					}

					otherEdge = findNextInUpper( otherEdge.source(), edge );
				}

				Point sourcePoint;
				// For an edge the lower walk already extended, comparison starts at its last
				// point, the upper anchor's position; the same point is the last one this walk
				// collected, so it is added once.
				if( pathBends.pointCount() > 0 )
				{
					sourcePoint = pathBends.getPoint( pathBends.pointCount() - 1 );
				}
				else
				{
					sourcePoint = graph.getSourcePointAbs( edge );
				}

				// Iterating backwards restores source-to-target order.
				for( int layer = bends.size() - 1; layer >= 0; layer-- )
				{
					final Point targetPoint = (Point) bends.get( layer );

					if( !sourcePoint.equals( targetPoint ) )
					{
						pathBends.addPoint( targetPoint.x, targetPoint.y );
					}
					sourcePoint = targetPoint;
				}
			}
		}

		//
		// remove the anchor nodes from the graph
		//
		for( ListCell cell1 = lowerChains.firstCell(); cell1 != null; cell1 = cell1
			.next() )
		{
			// Removing an anchor also removes the pieces attached to it; contains is checked
			// before each removal.
			final Node dummyNode = ( (NodeChain) cell1.getInfo() ).anchorNode;

			if( graph.contains( dummyNode ) )
			{
				graph.removeNode( dummyNode );
			}
		}

		for( ListCell cell1 = upperChains.firstCell(); cell1 != null; cell1 = cell1
			.next() )
		{
			final Node dummyNode = ( (NodeChain) cell1.getInfo() ).anchorNode;

			if( graph.contains( dummyNode ) )
			{
				graph.removeNode( dummyNode );
			}
		}
	}


	/**
	 * A vertical segment whose y decreases from n1 to n2.
	 */
	private static boolean isStepUp( final Point n1,
		Point n2 )
	{
		return isVerticalSegment( n1, n2 ) && n1.y > n2.y;
	}


	/**
	 * A vertical segment whose y increases from n1 to n2.
	 */
	private static boolean isStepDown( final Point n1,
		Point n2 )
	{
		return isVerticalSegment( n1, n2 ) && n1.y < n2.y;
	}


	/**
	 * A zero-length segment is neither vertical nor horizontal, since both tests need the offsets
	 * to differ.
	 */
	private static boolean isVerticalSegment( final Point n1,
		final Point n2 )
	{
		final double dx = Math.abs( n1.getX() - n2.getX() );
		return dx < Math.abs( n1.getY() - n2.getY() ) && dx < NEAR_LIMIT;
	}


	/**
	 * Mirror of isVerticalSegment with the axes swapped.
	 */
	private static boolean isHorizontalSegment( final Point n1,
		final Point n2 )
	{
		final double dx = Math.abs( n1.getX() - n2.getX() );
		final double dy = Math.abs( n1.getY() - n2.getY() );
		return dx > dy && dy < NEAR_LIMIT;
	}


	/**
	 * Only edges that connect different ranks, are not self-loops, have a lower or upper key and a
	 * constraint of side kind 1 or 2 are rounded; every other edge keeps its path.
	 */
	void smoothEdges( final LayoutGraph graph,
		final LayoutData data,
		final CurveSmoother smoother )
	{
		boolean halt = Flags.halt;

		Edge e;
		EdgeCursor ec = graph.edges();

		while( ec.ok() )
		{
			e = ec.edge();

			final EdgeData edgeData = data.get( e );

			if( !e.isSelfLoop() )
			{
				if( !( isSameLayer( e, data ) )
					&& ( edgeData.lowerKey() != null || edgeData
						.upperKey() != null ) )
				{
					if( isOrthogonalSource( data, e ) )
					{
						roundBends( e, graph, data, smoother );
					}
				}
			}
			ec.next();
			if( halt )
			{
				break;
			}
		}
	}


	/**
	 * Same layer here means equal ranks of the two end nodes.
	 */
	private final static boolean isSameLayer( final Edge e,
		final LayoutData data )
	{
		return data.get( e.source() ).rank() == data.get( e
			.target() ).rank();
	}


	/**
	 * Appends p unless it equals the last point, so repeated emissions of one point collapse.
	 */
	private final static void addIfNew( final PointList bends,
		final Point p )
	{
		if( bends.isEmpty() || !( bends.last().equals( p ) ) )
		{
			bends.add( p );
		}
	}


	/**
	 * Like addIfNew but from coordinates; a Point is created only when it differs from the last
	 * one.
	 */
	private final static void addPoint( final PointList bends,
		final double x,
		final double y )
	{
		final Point p = (Point) bends.last();
		if( p == null || p.x != x || p.y != y )
		{
			bends.add( new Point( x, y ) );
		}
	}


	/**
	 * Rebuilds the path with cut or rounded corners. cdesign is the last point fixed so far, and a
	 * window prev, cur, next slides along the points; each window either keeps prev as a corner or
	 * emits shorter replacement points.
	 */
	private final static void roundBends( final Edge e,
		final LayoutGraph graph,
		final LayoutData data,
		final CurveSmoother smoother )
	{
		boolean halt = Flags.halt;

		final Point[] points = graph.getPath( e ).toPointArray();

		// Paths with fewer than four points are left as they are.
		if( points.length < 4 )
		{
			return;
		}

		// Example: an edge weight of 10 passes about 7.07 to the smoother, whose result is the
		// corner size used below.
		final double weight = smoother.smoothingFactor( Flags.weightOf(
			data.get( e ) )
			/ SQRT_2 );

		final PointList bends = new PointList();

		Point cdesign = points[0];
		Point trueBendA = null;

		// Set when the previous window skipped the middle of two horizontal segments, so prev is
		// the remembered point rather than points[i].
		boolean flip = false;
		int i = 1;

		while( i + 2 < points.length )
		{
			final Point prev = flip ? trueBendA : points[i];
			final Point cur = points[i + 1];
			Point next = points[i + 2];

			flip = false;

			boolean done = false;

			// The labelled loop runs once; break strangeSegment leaves the case tests early.
			strangeSegment : do
			{
				// vertical followed by vertical
				if( isVerticalSegment( cdesign, prev )
					&& isVerticalSegment( prev, cur ) )
				{
					// Two downward steps make prev a straight-through point, so cdesign moves on
					// to it; a step down followed by a step up keeps cdesign.
					if( isStepDown( cdesign, prev )
						&& isStepDown( prev, cur ) )
					{
						addIfNew( bends, cdesign );
						cdesign = prev;
					}
					else if( isStepDown( cdesign, prev )
						&& isStepUp( prev, cur ) )
					{
						addIfNew( bends, cdesign );
					}

					done = true;
					break strangeSegment;
				}

				// two horizontal segments in a row: skip the middle point
				if( isHorizontalSegment( prev, cur )
					&& isHorizontalSegment( cur, next ) )
				{
					trueBendA = prev;
					flip = true;
					done = true;
					break strangeSegment;
				}

				if( isVerticalSegment( cdesign, prev )
					&& isHorizontalSegment( prev, cur ) )
				{
					// A descent that turns horizontal at prev.
					if( isStepDown( cdesign, prev ) )
					{
						// Look-ahead: an up-then-down jog after cur skips next, so the corner pair
						// is measured to the point after it.
						final Point next_ = i + 3 < points.length ? points[i + 3]
							: null;

						if( isStepUp( cur, next ) && next_ != null
							&& isStepDown( next, next_ ) )
						{
							next = next_;
							i += 1;
						}

						// dy is the shorter of the two vertical legs and dx the horizontal leg.
						final double dy = Math.min( Math.abs( cdesign.y - prev.y ),
							Math.abs( cur.y - next.y ) );
						final double dx = Math.abs( prev.x - cur.x );

						if( isStepDown( cur, next ) )
						{
							// Room for two full corners: both are rounded with addRoundedCorner
							// and i steps past cur.
							if( dx >= 2.0 * weight + UNIT_STEP
								&& dy >= weight + UNIT_STEP )
							{
								addIfNew( bends, cdesign );
								cdesign = addRoundedCorner( bends, prev, cur, weight );

								done = true;
								i += 1;
							}
							else if( dx / 2.0 <= dy )
							{
								final double dx_2 = dx / 2.0;
								addIfNew( bends, cdesign );

								addPoint( bends, prev.x, prev.y - dx_2 );

								cdesign = new Point( cur.x, cur.y + dx_2 );

								done = true;
								i += 1;
							}
							else if( dy > 2.0 && dx > 2.0 )
							{
								final double xx = Math.min( dx / 2.0 - UNIT_STEP,
									dy - UNIT_STEP );

								addIfNew( bends, cdesign );
								cdesign = addRoundedCorner( bends, prev, cur, xx / 2.0 );

								done = true;
								i += 1;
							}
						}
					}

					//
					// RISING
					//
					if( !done
						&& Math.abs( cdesign.y - prev.y ) >= 2.0 * weight
						&& Math.abs( prev.x - cur.x ) >= 3.0 * weight )
					{
						addIfNew( bends, cdesign );
						if( cdesign.y < prev.y )
						{
							addPoint( bends, prev.x, prev.y - weight );

							if( halt )
							{
								addPoint( bends, prev.x, prev.y + weight );
							}
						}
						else
						{
							addPoint( bends, prev.x, prev.y + weight );
						}
						if( prev.x < cur.x )
						{
							cdesign = new Point( prev.x + weight, prev.y );
						}
						else
						{
							cdesign = new Point( prev.x - weight, prev.y );
						}
						addIfNew( bends, cdesign );

						done = true;
					}

					break strangeSegment;
				}

				// Horizontal into vertical gets the same single cut with the axes swapped and
				// strict length tests.
				if( isHorizontalSegment( cdesign, prev )
					&& isVerticalSegment( prev, cur )
					&& Math.abs( cdesign.x - prev.x ) > 2.0 * weight
					&& Math.abs( prev.y - cur.y ) > 3.0 * weight )
				{
					addIfNew( bends, cdesign );
					if( cdesign.x < prev.x )
					{
						addPoint( bends, prev.x - weight, prev.y );
						if( halt )
						{
							addPoint( bends, prev.x + weight, prev.y );
						}
					}
					else
					{
						addPoint( bends, prev.x + weight, prev.y );
					}

					if( prev.y < cur.y )
					{
						cdesign = new Point( prev.x, prev.y + weight );
					}
					else
					{
						cdesign = new Point( prev.x, prev.y - weight );
					}

					addIfNew( bends, cdesign );

					done = true;
				}

				break strangeSegment;
			}
			while( true );

			// No case applied, so prev is kept as a plain corner.
			if( !done )
			{
				addIfNew( bends, cdesign );
				cdesign = prev;
			}

			// Last window: emits cdesign, the remembered point after a skip and the remaining
			// points; the look-ahead may have advanced i, so points[i + 2] can lie past the end.
			if( ( i + 3 ) >= points.length )
			{
				addIfNew( bends, cdesign );
				if( flip )
				{
					addIfNew( bends, prev );
				}
				addIfNew( bends, points[i + 1] );
				if( i + 2 < points.length )
				{
					addIfNew( bends, points[i + 2] );
				}
			}

			i++;
			if( halt )
			{
				break;
			}
		}

		//
		// set the modified bends
		//
		graph.setPath( e, bends );
	}


	/**
	 * Emits two rounded corners for a down-across-down step and returns the new cdesign. Example:
	 * n1 (0,100), n2 (50,100) and weight 5 give (0,95), (5,100), (45,100) and finally (50,105).
	 */
	private final static Point addRoundedCorner( final PointList bends,
		final Point n1,
		final Point n2,
		final double weight )
	{
		addPoint( bends, n1.x, n1.y - weight );
		if( ( n1.x < n2.x ) )
		{
			addPoint( bends,
				n1.x + weight, n1.y );
			addPoint( bends,
				n2.x - weight, n2.y );
			if( Flags.halt )
			{
				addPoint( bends,
					n1.x - weight, n1.y );
				addPoint( bends,
					n2.x + weight, n2.y );
			}
		}
		else
		{
			addPoint( bends,
				n1.x - weight, n1.y );
			addPoint( bends,
				n2.x + weight, n2.y );
		}
		final Point n3 = new Point( n2.x,
			n2.y + weight );
		addIfNew( bends, n3 );
		return n3;
	}


	/**
	 * Next piece of original after reaching node on the lower side: null at the original target or
	 * at a node that is no lower anchor, else the piece this chain recorded for the edge, else
	 * endBend to the next lower anchor of the key.
	 */
	private Edge findNextInLower( final Node node,
		final Edge original )
	{
		if( node == original.target() )
		{
			return null;
		}
		else
		{
			final NodeChain chain = (NodeChain) lowerChainM.get( node );
			if( chain == null )
			{
				return null;
			}
			final Edge n = (Edge) chain.bendsByNode
				.get( original );
			if( n != null )
			{
				return n;
			}
			else
			{
				return chain.endBend;
			}
		}
	}


	/**
	 * Next piece toward the source on the upper side: the recorded piece or else startBend; null
	 * at the original source, at a node that is no upper anchor, or when that piece starts at a
	 * lower anchor, because the lower walk already added the join edge.
	 */
	private Edge findNextInUpper( final Node node,
		final Edge original )
	{
		if( node == original.source() )
		{
			return null;
		}

		final NodeChain chain = (NodeChain) upperChainM.get( node );
		if( chain == null )
		{
			return null;
		}

		Edge next = (Edge) chain.bendsByNode
			.get( original );
		if( next == null )
		{
			next = chain.startBend;
		}
		if( ( next != null ) && lowerChainM.containsKey( next.source() ) )
		{
			return null;
		}
		else
		{
			return next;
		}

	}


	/**
	 * One key's bundle on one inserted layer, linked to the chains of the same key on other
	 * layers.
	 */
	static final class NodeChain
	{
		/**
		 * The shared lower or upper key that grouped the edges.
		 */
		public Object key;

		/**
		 * Original edges of the chain, grouped by source node in lower chains and by target node
		 * in upper chains.
		 */
		public PointList edges;

		/**
		 * In a lower chain, originals that also have an upper key and are not yet joined; handed
		 * on to the next lower chain of the key or emptied by joins.
		 */
		public List pendingEdges;

		/**
		 * Originals queued in pendingEdges, kept to prevent duplicates; an entry is removed when
		 * its edge is joined.
		 */
		public Set processedEdges;

		/**
		 * The dummy node created for the chain on its inserted layer.
		 */
		public Node anchorNode;

		/**
		 * Link edge from this anchor to the next lower chain's anchor of the same key.
		 */
		public Edge endBend;

		/**
		 * Link edge into this anchor from the previous chain's anchor; in upper chains it is
		 * created only when a join walks past this chain.
		 */
		public Edge startBend;

		public NodeChain prevChain;

		public NodeChain nextChain;

		/**
		 * Maps an original edge to the piece that carries it away from this anchor in a lower
		 * chain or into it in an upper chain, join edges included.
		 */
		public Map bendsByNode;


		public NodeChain( final Object key )
		{
			this.edges = new PointList();
			this.pendingEdges = new ArrayList();
			this.processedEdges = new HashSet();
			this.bendsByNode = new HashMap();
			this.key = key;
		}
	}


	/**
	 * After this getBends returns null, and reorderSegments cannot run until routeEdges rebuilds
	 * the state.
	 */
	public void clear()
	{
		lowerChainM = null;
		upperChainM = null;
		lowerChains = null;
		upperChains = null;
		bends = null;
	}
}
