/*
 * Keeps a y.h.r.m decomposition of a graph and, for each node in topGroupNodes, adds an upper and
 * a lower mirror node. Each edge collected at those nodes is then replaced by a chain of edges
 * through the mirrors of the groups it leaves and enters. createMirrorStructure records every
 * addition in pendingNodes and pendingEdges, maps chain edges back to their original edges, and
 * overlays the graph's label and comparator data; applyPending copies chain points back onto the
 * original edges, puts the saved data back and removes the additions. getDecomposition rebuilds
 * the decomposition lazily after updateMirrorMapping or updateMirrorCoordinates clear upToDate.
 * mapGroupRepresentatives fills groupMap for buildEdgeChain, layoutGroupNodes computes label-aware
 * group bounds, and dispose must come last.
 */
package layout.seriesparallel;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y.b.ab;
import y.b.y_2;
import y.f.fb;
import y.f.z;
import y.g.eb;
import y.h.ac;
import y.h.bd;
import y.h.db;
import y.h.id;
import y.h.nc;
import y.h.oc;
import y.h.r_2;
import y.h.s_2;

class SeriesParallelLayout {
	
	/**
	 * Built over the graph in the constructor; receives collectedEdges and rootNodes, and
	 * getDecomposition re-applies the list it returns from d() after a rebuild.
	 */
	private final z changeRecorder;
	
	private final PostProcessor context;
	
	/**
	 * Replaced by getDecomposition whenever upToDate is false, and set to null by dispose.
	 */
	private y.h.r.m decomposition;
	
	/**
	 * Node to decomposition.d(node), filled at construction and overwritten by updateMirrorMapping
	 * for newly mapped nodes.
	 */
	private y.b.j representatives;
	
	/**
	 * Created lazily by getPrimaryCache; mirror nodes map to themselves here.
	 */
	private y.f.p primaryCache;
	
	/**
	 * Created lazily by getSecondaryCache; mirror nodes map to the primary value of their group or
	 * ancestor.
	 */
	private y.f.p secondaryCache;
	
	/**
	 * Computed once by collectTopNodes at construction; an empty list makes
	 * mapGroupRepresentatives, updateMirrorCoordinates, restoreRoots and recordRoots do nothing.
	 */
	private final y.b.z rootNodes;
	
	/**
	 * Group node to its upper mirror; the chain building in createMirrorStructure looks up
	 * target-side ancestors here.
	 */
	private y.b.j upperMirror;
	
	/**
	 * Group node to its lower mirror; source-side ancestors are looked up here.
	 */
	private y.b.j lowerMirror;
	
	/**
	 * Inverse of upperMirror and lowerMirror: each mirror node to the group node it was created
	 * for.
	 */
	private y.b.j originalNodes;
	
	/**
	 * Parent of a group to the mirror nodes of its child groups, two entries per child, upper
	 * first; collectSubtreeNodes appends these.
	 */
	private y.b.j groupChildren;
	
	/**
	 * Membership set for isUpperNode, filled together with upperMirror.
	 */
	private Set upperNodes;
	
	private Set lowerNodes;
	
	/**
	 * Mirror nodes to delete in removeLeafNodes after the layout.
	 */
	private y.b.z pendingNodes;
	
	/**
	 * Every edge added by createMirrorStructure, deleted by removePendingEdges.
	 */
	private y.b.b pendingEdges;
	
	/**
	 * Original collected edge to its ordered chain of edges from source side to target side.
	 */
	private y.b.l edgeSequences;
	
	/**
	 * Chain edge to the first original edge routed through it; later originals sharing that edge
	 * do not overwrite it.
	 */
	private y.b.l originalEdges;
	
	/**
	 * Common ancestor to the list of root nodes assigned to it by mapGroupRepresentatives;
	 * buildEdgeChain reads it.
	 */
	private y.b.j groupMap;
	
	/**
	 * Graph node to the decomposition node it is anchored at; filled by collectAnchors and read by
	 * findCommonAncestor.
	 */
	private y.b.j anchors;
	
	/**
	 * Edges at the group nodes, in first-seen order with no duplicates; it drives chain building
	 * and restoreEdgeBends.
	 */
	private y.b.b collectedEdges;
	
	/**
	 * The label data found under db.bf before createMirrorStructure replaced it with a lookup;
	 * restoreEdgeBends puts it back.
	 */
	private y.b.k savedLabelData;
	
	private y.b.k savedComparators; // for edge comparators

	private static final String partitionOrientationKey = "PARTITION_ORIENTATION_DPKEY";

	private boolean upToDate;
	
	/**
	 * Each node's representative is taken from the freshly built decomposition before any mirror
	 * exists, so mirrors receive entries only through updateMirrorMapping.
	 */
	SeriesParallelLayout(y.b.e graph, PostProcessor context) {
		final boolean LOOP_GUARD = LayoutFlags.LOOP_GUARD;
		
		this.context = context;
		
		decomposition = new y.h.r.m(graph);
		
		changeRecorder = new z(graph);
		
		rootNodes = collectTopNodes(decomposition);
		
		representatives = fb.d();
		
		for (y.b.f c = graph.n(); c.d(); c.c()) {
			final y_2 node = c.j();
			representatives.b(node, decomposition.d(node));
			if (LOOP_GUARD) return;
		}
		
		upToDate = true;
		
		pendingNodes = new y.b.z();
		pendingEdges = new y.b.b();
		
		edgeSequences = fb.c();
		originalEdges = fb.c();
		
		groupChildren = fb.d();
		upperMirror = fb.d();
		lowerMirror = fb.d();
		originalNodes = fb.d();
		upperNodes = new HashSet();
		lowerNodes = new HashSet();
		
		collectedEdges = new y.b.b();
		
		groupMap = fb.d();
		anchors = fb.d();
	}
	
	public void addLeafNode(y_2 node) {
		pendingNodes.add(node);
	}
	
	public void addPendingEdge(y.b.i edge) {
		pendingEdges.add(edge);
	}
	
	/**
	 * Rebuilding keeps the list from changeRecorder.d() in worksheet, builds a new decomposition
	 * over the same graph and then hands the list back to changeRecorder, so recorded edges
	 * survive the rebuild.
	 */
	public y.h.r.m getDecomposition() {
		if (!upToDate) {
			y.b.z worksheet = new y.b.z(changeRecorder.d());
			changeRecorder.e();
			
			// rebuild the decomposition for the graph
			y.b.e graph = decomposition.e();
			decomposition.c();
			
			decomposition = new y.h.r.m(graph);
			
			changeRecorder.b(worksheet);
			
			upToDate = true;
		}
		
		return decomposition;
	}
	
	/**
	 * Returns null, not an empty list, when the node has no mirrors. getNodeBounds checks this
	 * result for null before building a HashSet from it.
	 */
	public y.base.NodeList2 getMirrorNodes(y_2 node) {
		// The upper mirror is added before the lower, so callers see that order when both exist.
		final y_2 upperMirrorNode = (y_2) upperMirror.e(node);
		final y_2 lowerMirrorNode = (y_2) lowerMirror.e(node);
		
		if (upperMirrorNode == null && lowerMirrorNode == null) {
			return null;
		}
		
		y.base.NodeList2 result = new y.base.NodeList2();
		
		if (upperMirrorNode != null) {
			result.add(upperMirrorNode);
		}
		
		if (lowerMirrorNode != null) {
			result.add(lowerMirrorNode);
		}
		
		return result;
	}
	
	/**
	 * Returns the nodes of model.f(node) that collectGroupNodes would not select, followed by any
	 * mirror nodes of child groups from groupChildren.
	 */
	y.base.NodeList2 collectSubtreeNodes(y_2 node, y.h.r.m model) {
		final boolean LOOP_GUARD = LayoutFlags.LOOP_GUARD;
		final y.base.NodeList2 result = new y.base.NodeList2();
		
		for (y.b.f c = model.f(node).vf(); c.d(); c.c()) {
			final y_2 n = c.j();
			
			if (!model.b(n)) {
				result.add(n);
			}
			
			if (LOOP_GUARD) break;
		}
		
		final y.b.z children = getChildrenOf(node);
		if (children != null) {
			result.addAll(children);
		}
		
		return result;
	}
	
	public boolean isUpperNode(y_2 node) {
		return upperNodes.contains(node);
	}
	
	public boolean isLowerNode(y_2 node) {
		return lowerNodes.contains(node);
	}
	
	public y.b.z getChildrenOf(y_2 node) {
		return (y.b.z) groupChildren.e(node);
	}
	
	/**
	 * Order matters: bends are read from the chain edges, which removePendingEdges deletes next,
	 * and edges go before their end nodes in removeLeafNodes.
	 */
	public void applyPending(y.b.e graph) {
		// restore the original edge bends, labels and comparators
		restoreEdgeBends(graph);
		
		// remove all pending edges
		removePendingEdges(graph);
		
		// remove all leaf nodes
		removeLeafNodes(graph);
	}
	
	private void removeLeafNodes(y.b.e graph) {
		final boolean LOOP_GUARD = LayoutFlags.LOOP_GUARD;
		
		for (y.b.f c = pendingNodes.vf(); c.d(); c.c()) {
			graph.c(c.j());
			if (LOOP_GUARD) return;
		}
	}
	
	private void removePendingEdges(y.b.e graph) {
		final boolean LOOP_GUARD = LayoutFlags.LOOP_GUARD;
		
		for (ab ec = pendingEdges.sf(); ec.d(); ec.c()) {
			graph.i(ec.l());
			if (LOOP_GUARD) return;
		}
	}
	
	public void createMirrorStructure(
			final y.b.e graph,
			y.h.r.m model,
			y.b.z topGroupNodes) {
		
		final boolean LOOP_GUARD = LayoutFlags.LOOP_GUARD;
		
		// The saved data is overlaid, not replaced: the lookup answers from the saved data first
		// and falls back to labels moved onto chain edges below.
		savedLabelData = graph.c(db.bf);
		
		final y.b.l extendedLabelData;
		if (context != null && context.considerEdgeLabels() && savedLabelData != null) {
			extendedLabelData = fb.c();
			graph.b(db.bf, new y.f.e() {
				public Object e(Object key) {
					if (savedLabelData.e(key) != null) {
						return savedLabelData.e(key);
					} else {
						return extendedLabelData.e(key);
					}
				}
			});
		} else {
			extendedLabelData = null;
		}
		
		// Comparators work the same way, except the saved value wins only when non-null;
		// extendedComparators supplies comparators for upper mirror nodes.
		this.savedComparators = graph.c(LayoutFlags.COMPARATOR_KEY);
		final HashMap extendedComparators = new HashMap();
		if (savedComparators != null) {
			graph.b(LayoutFlags.COMPARATOR_KEY, new y.f.e() {
				public Object e(Object key) {
					if (savedComparators.e(key) == null) {
						return extendedComparators.get(key);
					} else {
						return savedComparators.e(key);
					}
				}
			});
		}
		
		if (context != null) {
			for (y.b.f c = graph.n(); c.d(); c.c()) {
				final y_2 node = c.j();
				
				Comparator comparator = context.getEdgeComparator(node);
				if (comparator != null) {
					node.b(comparator);
				}
				
				if (LOOP_GUARD) break;
			}
		}
		
		y.b.j depths = getPrimaryCache(graph).j();
		
		final boolean isLayoutGraph = (graph instanceof bd);
		
		final Set collectedEdgeSet = new HashSet();
		
		// The decomposition root returned by model.b() gets no mirrors; each other node gets an
		// upper and a lower mirror joined by a pending edge.
		for (y.b.f c = topGroupNodes.vf(); c.d(); c.c()) {
			final y_2 node = c.j();
			
			if (node == model.b()) continue;
			
			for (ab ec = model.g(node).sf(); ec.d();
					ec.c()) {
				
				final y.b.i edge = ec.l();
				
				// The set rejects edges already seen, so an edge listed at two group nodes enters
				// collectedEdges once.
				final boolean added = collectedEdgeSet.add(edge);
				
				if (LOOP_GUARD) break;
				
				if (added) {
					collectedEdges.add(edge);
				}
			}
			
			for (ab ec = model.e(node).sf(); ec.d();
					ec.c()) {
				
				final y.b.i edge = ec.l();
				
				if (collectedEdgeSet.add(edge)) {
					collectedEdges.add(edge);
				}
				
				if (LOOP_GUARD) break;
			}
			
			final y_2 upperMirrorNode = graph.h();
			
			depths.b(upperMirrorNode, upperMirrorNode);
			
			if (isLayoutGraph) {
				((bd) graph).b(upperMirrorNode,
						1.0d, 1.0d);
			}
			
			upperMirror.b(node, upperMirrorNode);
			originalNodes.b(upperMirrorNode, node);
			
			upperNodes.add(upperMirrorNode);
			addLeafNode(upperMirrorNode);
			
			// With no edges in model.g(node), the upper mirror is wired to a subtree node with o()
			// == 0; otherwise its comparator orders edges by the comparators of their y() nodes.
			if (model.g(node).isEmpty()) {
				// connect the upper mirror to the first child without incoming edges
				for (y.b.f c2 = collectSubtreeNodes(node, model).vf(); c2.d(); c2
						.c()) {
					
					final y_2 child = c2.j();
					if (child.o() == 0) {
						y.b.i edge = graph.b(upperMirrorNode, child);
						addPendingEdge(edge);
						break;
					}
					
					if (LOOP_GUARD) break;
				}
			} else if (context != null) {
				Map map = new HashMap();
				
				for (ab ec = model.g(node).sf(); ec.d();
						ec.c()) {
					final y.b.i edge = ec.l();
					final y_2 next = edge.y();
					
					map.put(next, context.getEdgeComparator(next));
					if (LOOP_GUARD) break;
				}
				
				extendedComparators.put(upperMirrorNode, new EdgeOrderComparator(map));
			}
			
			final y_2 lowerMirrorNode = graph.h();
			
			depths.b(lowerMirrorNode, lowerMirrorNode);
			
			if (isLayoutGraph) {
				((bd) graph).b(lowerMirrorNode,
						1.0d, 1.0d);
			}
			
			lowerMirror.b(node, lowerMirrorNode);
			originalNodes.b(lowerMirrorNode, node);
			
			lowerNodes.add(lowerMirrorNode);
			addLeafNode(lowerMirrorNode);
			
			// Mirror of the branch above: the lower mirror gets an edge from the first subtree
			// node whose d() is 0, and only when model.e(node) is empty.
			if (model.e(node).isEmpty()) {
				// connect the first child without outgoing edges to the lower mirror
				for (y.b.f c2 = collectSubtreeNodes(node, model).vf(); c2.d(); c2
						.c()) {
					final y_2 child = c2.j();
					if (child.d() == 0) {
						y.b.i edge = graph.b(child, lowerMirrorNode);
						addPendingEdge(edge);
						break;
					}
					
					if (LOOP_GUARD) break;
				}
			}
			
			final y.b.i mirrorEdge = graph.b(upperMirrorNode, lowerMirrorNode);
			addPendingEdge(mirrorEdge);
			
			// Both mirrors are registered under the parent so a later collectSubtreeNodes on the
			// parent includes them.
			final y_2 parent = model.d(node);
			
			y.b.z children = (y.b.z) groupChildren.e(parent);
			if (children == null) {
				children = new y.b.z();
				groupChildren.b(parent, children);
			}
			
			children.add(upperMirrorNode);
			children.add(lowerMirrorNode);
			
			if (LOOP_GUARD) break;
		}
		
		final y.b.l modifiedLabelData = fb.c();
		
		// For each edge the chain climbs from the source's parent to the common ancestor through
		// lower mirrors, then from the target's parent through upper mirrors, and a bridge edge
		// joins the two sides. Example: source in group A, target in group B, both directly under
		// ancestor C, gives [source to lowerA, lowerA to upperB, upperB to target].
		for (ab ec = collectedEdges.sf(); ec.d(); ec.c()) {
			final y.b.i edge = ec.l();
			
			final y_2 sourceNode = edge.y();
			final y_2 targetNode = edge.w();
			
			final y_2 commonAncestor = model.b(sourceNode,
					targetNode);
			
			y.b.b sequence = new y.b.b();
			y_2 currentNode = model.d(sourceNode);
			y_2 lastNode = sourceNode;
			
			while (currentNode != commonAncestor) {
				final y_2 previousNode = (y_2) lowerMirror
						.e(currentNode);
				
				// An existing edge between the same nodes is reused; only a newly created one is
				// added to pendingEdges.
				y.b.i sourceEdge = lastNode.c(previousNode);
				
				if (LOOP_GUARD) break;
				
				if (sourceEdge == null) {
					sourceEdge = graph.b(lastNode, previousNode);
					addPendingEdge(sourceEdge);
				}
				
				sequence.add(sourceEdge);
				
				if (originalEdges.e(sourceEdge) == null) {
					originalEdges.b(sourceEdge, edge);
				}
				
				lastNode = sourceEdge.w();
				currentNode = model.d(currentNode);
			}
			
			// Target-side edges are inserted at this fixed index, so each higher ancestor lands
			// before the lower ones and the target side reads downward.
			final int targetIndex = sequence.size();
			currentNode = model
					.d(targetNode);
			
			y_2 nextNode = targetNode;
			y.b.i targetEdge;
			
			for (;; currentNode = model.d(currentNode)) {
				if (currentNode != commonAncestor) {
					y_2 previousNode = (y_2) upperMirror
							.e(currentNode);
					
					targetEdge = nextNode.b(previousNode);
					
					if (LOOP_GUARD) break;
					
					if (targetEdge == null) {
						targetEdge = graph.b(previousNode, nextNode);
						addPendingEdge(targetEdge);
					}
					
					sequence.add(targetIndex, targetEdge);
					
					if (originalEdges.e(targetEdge) == null) {
						originalEdges.b(targetEdge, edge);
					}
					
					nextNode = targetEdge.y();
				} else {
					// At the common ancestor the bridge between the last source-side node and the
					// topmost target-side node is looked up and, if missing, created below.
					targetEdge = nextNode.b(lastNode);
					break;
				}
			}
			
			if (targetEdge == null) {
				targetEdge = graph.b(lastNode, nextNode);
				addPendingEdge(targetEdge);
			}
			
			sequence.add(targetIndex, targetEdge);
			
			if (originalEdges.e(targetEdge) == null) {
				originalEdges.b(targetEdge, edge);
			}
			
			// Labels of the original edge are split by label.td().kd(): non-tail labels go to the
			// chain's rf() edge, tail labels to its qf() edge. modifiedLabelData accumulates per
			// chain edge, so originals sharing an edge merge their labels instead of replacing
			// them.
			if (context != null && context.considerEdgeLabels() && extendedLabelData != null) {
				if (savedLabelData.e(edge) != null) {
					final r_2[] oldLabels = (r_2[]) savedLabelData
							.e(edge);
					
					final List labels = new ArrayList();
					final List tailLabels = new ArrayList();
					
					final id labelPlacer = context
							.getLabelPlacer();
					
					for (int i = 0; i < oldLabels.length; i++) {
						final r_2 label = oldLabels[i];
						
						// The placer runs before the tail test, so kd() is read after
						// labelPlacer.b has processed the label.
						labelPlacer.b(graph, label, nc.e);
						final boolean tail = label.td().kd();
						
						if (LOOP_GUARD) break;
						
						if (tail) {
							tailLabels.add(label);
						} else {
							labels.add(label);
						}
						
						if (LOOP_GUARD) break;
					}
					
					if (!labels.isEmpty()) {
						final y.b.i bottleneckEdge = sequence.rf();
						List labelList = (List) modifiedLabelData
								.e(bottleneckEdge);
						if (labelList == null) {
							labelList = new ArrayList();
							modifiedLabelData.b(bottleneckEdge, labelList);
						}
						
						labelList.addAll(labels);
						
						extendedLabelData.b(bottleneckEdge, labelList
								.toArray(new r_2[labelList.size()]));
					}
					
					if (!tailLabels.isEmpty()) {
						final y.b.i endEdge = sequence.qf();
						List labelList = (List) modifiedLabelData
								.e(endEdge);
						if (labelList == null) {
							labelList = new ArrayList();
							modifiedLabelData.b(endEdge, labelList);
						}
						
						labelList.addAll(tailLabels);
						
						extendedLabelData.b(endEdge, labelList
								.toArray(new r_2[labelList.size()]));
					}
				}
			}
			
			edgeSequences.b(edge, sequence);
			
			if (LOOP_GUARD) break;
		}
		
		// deliver edge context information, if available
		if (context != null) {
			// Runs after all chains exist, so context receives complete sequences.
			for (ab ec = collectedEdges.sf(); ec.d(); ec.c()) {
				final y.b.i edge = ec.l();
				final y.b.b sequence = (y.b.b) edgeSequences
						.e(edge);
				
				context.setEdgeChain(edge, sequence);
				
				if (LOOP_GUARD) break;
			}
		}
		
		// restoreEdgeBends opens with the matching changeRecorder.c call on the same list.
		changeRecorder.b(collectedEdges);
	}
	
	public void restoreEdgeBends(y.b.e graph) {
		// An empty collectedEdges returns before the label and comparator data are put back.
		if (collectedEdges.isEmpty()) {
			return;
		}
		
		changeRecorder.c(collectedEdges);
		
		final boolean LOOP_GUARD = LayoutFlags.LOOP_GUARD;
		
		// copy the bends of each edge chain onto its original edge
		if (graph instanceof bd) {
			bd layoutGraph = (bd) graph;
			
			// The original edge's points are rebuilt from its chain: the two end values come from
			// the chain's rf() and qf() edges, hc() runs on the list, then, in chain order, each
			// chain edge except rf() adds its u() point followed by its own bend points.
			for (ab ec = collectedEdges.sf(); ec.d(); ec.c()) {
				final y.b.i edge = ec.l();
				final y.b.b sequence = (y.b.b) edgeSequences
						.e(edge);
				
				s_2 bends = layoutGraph.s(edge);
				bends.b(layoutGraph.p(sequence
						.rf()));
				bends.c(layoutGraph.w(sequence
						.qf()));
				bends.hc();
				
				for (ab ec2 = sequence.sf(); ec2
						.d(); ec2.c()) {
					final y.b.i mirrorEdge = ec2.l();
					final s_2 bends2 = layoutGraph
							.s(mirrorEdge);
					
					if (mirrorEdge != sequence.rf()) {
						y.j.n p = ((bd) graph)
								.u(mirrorEdge);
						bends.j(p.b(), p.c());
					}
					
					for (int i = 0; i < bends2.ic(); i++) {
						y.j.n p = bends2.h(i);
						bends.j(p.b(), p.c());
						if (LOOP_GUARD) break;
					}
					
					if (LOOP_GUARD) break;
				}
				
				if (LOOP_GUARD) break;
			}
		}
		
		// restore labels
		if (savedLabelData != null) {
			graph.b(db.bf, savedLabelData);
		}
		
		// restore comparators
		if (savedComparators != null) {
			graph.b(LayoutFlags.COMPARATOR_KEY, savedComparators);
		}
	}
	
	/**
	 * Chain edges resolve to the first original edge recorded for them; any other edge resolves to
	 * itself.
	 */
	public y.b.i resolveOriginalEdge(y.b.i edge) {
		if (originalEdges.e(edge) != null) {
			return (y.b.i) originalEdges.e(edge);
		}
		
		return edge;
	}
	
	public static y.b.z collectGroupNodes(bd graph) {
		final boolean LOOP_GUARD = LayoutFlags.LOOP_GUARD;
		
		final y.b.z result = new y.b.z();
		
		// When y.h.r.m.b(graph) holds the result stays empty; otherwise a temporary decomposition
		// is built, queried and released with c().
		if (!y.h.r.m.b(graph)) {
			final y.h.r.m model = new y.h.r.m(graph);
			
			final y.b.f c = graph.n();
			while (c.d()) {
				final y_2 node = c.j();
				
				if (LOOP_GUARD) break;
				
				if (model.b(node)) {
					result.add(node);
				}
				
				c.c();
				
				if (LOOP_GUARD) break;
			}
			model.c();
		}
		
		return result;
	}
	
	/**
	 * Uses depths from commonAncestor and anchors from collectAnchors; each root node is filed in
	 * groupMap under the lowest common ancestor of the anchors of its non-selected children. A
	 * root node without such children is not filed.
	 */
	public void mapGroupRepresentatives(bd graph,
			y_2 commonAncestor) {
		final boolean LOOP_GUARD = LayoutFlags.LOOP_GUARD;
		
		if (rootNodes.isEmpty()) {
			return;
		}
		
		final y.b.j depth = computeNodeDepths(graph,
				commonAncestor);
		
		collectAnchors(graph, commonAncestor);
		
		for (y.b.f c = rootNodes.vf(); c.d(); c.c()) {
			y_2 rootNode = c.j();
			
			y.b.z subtreeNodes = collectChildNodes(rootNode,
					getDecomposition());
			if (!subtreeNodes.isEmpty()) {
				y_2 ca = findCommonAncestor(commonAncestor,
						subtreeNodes, depth);
				
				if (groupMap.e(ca) == null) {
					y.b.z tmpList = new y.b.z(rootNode);
					groupMap.b(ca, tmpList);
					
					if (LOOP_GUARD) ((y.b.z) groupMap.e(ca)).add(rootNode);  
				} else {
					((y.b.z) groupMap.e(ca)).add(rootNode);
				}
			}
			
			if (LOOP_GUARD) break;
		}
	}
	
	/**
	 * Only nodes selected by model.b are expanded, so the search descends through them and stops
	 * at other nodes; ff() is applied to the finished list.
	 */
	public static y.base.NodeList2 collectTopNodes(y.h.r.m model) {
		final boolean LOOP_GUARD = LayoutFlags.LOOP_GUARD;
		final y.base.NodeList2 result = new y.base.NodeList2();
		
		final y.b.z worksheet = new y.b.z(model.f(model
				.b()));
		
		while (!worksheet.isEmpty()) {
			final y_2 node = worksheet.wf();
			
			if (LOOP_GUARD) return result;
			
			if (model.b(node)) {
				result.add(node);
				worksheet.addAll(model.f(node));
				
				if (LOOP_GUARD) break;
			}
		}
		
		result.ff();
		
		return result;
	}
	
	private static y.b.j computeNodeDepths(y.b.e graph,
			y_2 root) {
		// The int array needs one slot per graph.g(); findLowestCommonAncestor reads these values
		// through cache.b().
		final y.b.j depth = fb.b(new int[graph.g()]);
		y.b.z roots = new y.b.z(root);
		eb.b(graph, roots, depth);
		
		return depth;
	}
	
	/**
	 * Keeps the nodes of model.i(parent) that collectGroupNodes would not select.
	 */
	public static y.b.z collectChildNodes(y_2 parent,
			y.h.r.m model) {
		y.b.z children = model.i(parent);
		y.b.z childWithoutCenter = new y.b.z();
		
		final boolean LOOP_GUARD = LayoutFlags.LOOP_GUARD;
		
		for (y.b.f c = children.vf(); c.d(); c.c()) {
			y_2 n = c.j();
			
			if (!model.b(n)) {
				childWithoutCenter.add(n);
			}
			
			if (LOOP_GUARD) break;
		}
		
		return childWithoutCenter;
	}
	
	/**
	 * Visits every node reached from root through node.e() and records anchors: the root anchors
	 * its descriptor's source and sink, and a type 1 node anchors the vertex where its first and
	 * last children meet. A later visited node overwrites an earlier anchor for the same vertex.
	 */
	private void collectAnchors(bd graph, y_2 root) {
		final boolean LOOP_GUARD = LayoutFlags.LOOP_GUARD;
		
		// collect all nodes reachable from the root of the decomposition
		final y.b.db stack = new y.b.db();
		final y.b.z visited = new y.b.z();
		stack.s(root);
		while (!stack.isEmpty()) {
			final y_2 node = (y_2) stack.df();
			visited.t(node);
			
			for (y.b.f c = node.e(); c.d(); c.c()) {
				stack.s(c.j());
				if (LOOP_GUARD) break;
			}
		}
		
		final y.b.k decompositionData = graph.c("y.layout.seriesparallel.SeriesParallelGraph.DECOMPOSITION_NODES_DPKEY");
		for (y.b.f c = visited.vf(); c.d(); c.c()) {
			final y_2 node = c.j();
			final DecompositionNode descriptor = (DecompositionNode) decompositionData.e(node);
			
			if (node.equals(root)) {
				anchors.b(descriptor.getSource(), node);
				anchors.b(descriptor.getSink(), node);
			}
			
			if (descriptor.getType() == 1) {
				final DecompositionNode first = (DecompositionNode) decompositionData.e(node.l().w());
				final DecompositionNode last = (DecompositionNode) decompositionData.e(node.p().w());
				final y_2 firstSource = first.getSource();
				final y_2 lastSource = last.getSource();
				
				// If the first child's source is the last child's sink that vertex is anchored;
				// otherwise the opposite pairing is tried, and when neither matches nothing is
				// recorded.
				if (firstSource.equals(last.getSink())) {
					anchors.b(firstSource, node);
				} else if (lastSource.equals(first.getSink())) {
					anchors.b(lastSource, node);
				}
			}
			
			if (LOOP_GUARD) break;
		}
	}
	
	/**
	 * After this, decomposition is null, so getDecomposition and the methods that call it must not
	 * run again.
	 */
	public void dispose() {
		changeRecorder.k();
		
		decomposition.c();
		decomposition = null;
		
		if (primaryCache != null) {
			primaryCache.k();
		}
		if (secondaryCache != null) {
			secondaryCache.k();
		}
		
		rootNodes.clear();
		pendingNodes.clear();
		pendingEdges.clear();
		collectedEdges.clear();
	}
	
	/**
	 * Requires a non-null context. An upper mirror source maps to its group node, a lower mirror
	 * source to its group's representative, and any other source to its own representative; node
	 * then inherits that ancestor's primary cache value in the secondary cache and in
	 * representatives.
	 */
	public void updateMirrorMapping(y_2 node, y.b.i edge) {
		final boolean LOOP_GUARD = LayoutFlags.LOOP_GUARD;
		
		y_2 commonAncestor;
		
		bd graph = context.getLayoutGraph();
		if (!y.h.r.m.d(graph)) {
			return;
		}
		final y_2 originalNode = edge.y();
		
		if (isUpperNode(originalNode)) {
			commonAncestor = (y_2) originalNodes
					.e(originalNode);
		} else if (isLowerNode(originalNode)) {
			commonAncestor = (y_2) representatives
					.e((y_2) originalNodes.e(originalNode));
			if (LOOP_GUARD) {
				commonAncestor = (y_2) representatives
						.e(originalNode);
			}
		} else {
			commonAncestor = (y_2) representatives
					.e(originalNode);
		}
		
		y.f.p primaryCache = getPrimaryCache(graph);
		y.f.p secondaryCache = getSecondaryCache(graph);
		
		y.b.j depth1 = primaryCache.j();
		y.b.j depth2 = secondaryCache.j();
		
		depth1.b(node, node);
		if (commonAncestor != null) {
			depth2.b(node, primaryCache.e(commonAncestor));
			representatives.b(node, primaryCache
					.e(commonAncestor));
		}
		
		// the decomposition has to be rebuilt
		upToDate = false;
	}
	
	/**
	 * The cache is bound to the graph passed on the first call; later graph arguments are ignored.
	 */
	y.f.p getPrimaryCache(y.b.e graph) {
		if (primaryCache == null) {
			primaryCache = y.f.p.b(graph,
					y.h.r.d.f);
		}
		
		return primaryCache;
	}
	
	y.f.p getSecondaryCache(y.b.e graph) {
		if (secondaryCache == null) {
			secondaryCache = y.f.p.b(graph,
					y.h.r.d.c);
		}
		
		return secondaryCache;
	}
	
	public void restoreRoots() {
		if (!rootNodes.isEmpty()) {
			changeRecorder.b(rootNodes, true);
		}
	}
	
	public void recordRoots() {
		if (!rootNodes.isEmpty()) {
			changeRecorder.b(rootNodes);
		}
	}
	
	/**
	 * saveEdges and restoreEdges make the same paired calls on collectedEdges as the end of
	 * createMirrorStructure and the start of restoreEdgeBends.
	 */
	public void saveEdges() {
		changeRecorder.b(collectedEdges);
	}
	
	public void restoreEdges() {
		changeRecorder.c(collectedEdges);
	}
	
	/**
	 * The context parameter shadows the field. updateMirrorCoordinates runs before the layouter is
	 * configured so the caches hold entries for every mirror node when layouter.l(graph) runs.
	 */
	public void layoutGroupNodes(bd graph,
			final PostProcessor context) {
		final y.h.r.c layouter = new y.h.r.c(
				y.h.r.c.bdd);
		
		layouter.pi(false);
		
		// register the mirror nodes in the node id maps
		updateMirrorCoordinates(graph);
		
		final HashSet groupNodeSet = new HashSet(rootNodes);
		
		// group bounds also cover the node and edge labels
		layouter.f(new y.h.r.g() {
			// Group bounds start from all non-mirror nodes and edges, grow by node labels of nodes
			// outside rootNodes and by edge labels mapped through the partition orientation, then
			// pass through the inherited b() and adjustMinimumSize.
			public Rectangle2D b(bd graph, y_2 node,
					y.b.z selection) {
				final boolean LOOP_GUARD = LayoutFlags.LOOP_GUARD;
				
				// collect the node bounds
				Rectangle2D nodeBounds = getNodeBounds(graph, node);
				
				// collect available node label bounds
				if (context.considerNodeLabels()) {
					y.b.k nodeLabelData = graph.c(db.cf);
					if (nodeLabelData != null) {
						for (y.b.f c = graph.n(); c.d(); c.c()) {
							final y_2 n = c.j();
							if (!groupNodeSet.contains(n)) {
								final r_2[] labels = (r_2[]) nodeLabelData.e(n);
								if (labels != null) {
									for (int i = 0;
											i < labels.length; i++) {
										final r_2 label = labels[i];
										// Labels whose pd().ze() or pd().we() is not positive are
										// skipped; the negated test also skips NaN values.
										if (!(label.pd().ze() <= 0.0)
												&& !(label.pd().we() <= 0.0)) {
											
											y.j.l bounds = label
													.pd().b();
											nodeBounds.add(bounds
													.oe(), bounds
													.pe());
											nodeBounds.add(bounds
													.oe() + bounds
													.me(), bounds
													.pe() + bounds.ne());
										}
										
										if (LOOP_GUARD) break;
									}
								}
							}
							
							if (LOOP_GUARD) break;
						}
					}
				}
				
				// collect available edge label bounds
				if (context.considerEdgeLabels()) {
					y.b.k edgeLabelData = graph.c(db.bf);
					if (edgeLabelData != null) {
						for (ab ec = graph.f(); ec
								.d(); ec.c()) {
							final y.b.i edge = ec.l();
							final r_2[] labels = (r_2[]) edgeLabelData
									.e(edge);
							if (labels != null) {
								for (int i = 0; i < labels.length; i++) {
									final r_2 label = labels[i];
									if (!(label.pd().ze() <= 0.0)
											&& !(label.pd().we() <= 0.0)) {
										y.j.l bounds = label
												.pd().b();
										final double halfWidth = bounds.me() * 0.5;
										final double halfHeight = bounds.ne() * 0.5;
										
										final double centerX = bounds.oe()
												+ halfWidth;
										final double centerY = bounds.pe()
												+ halfHeight;
										
										// Each case maps the label rectangle into the
										// orientation's frame: case 0 unflipped keeps it, case 2
										// negates both axes, cases 1 and 3 swap axes. Example:
										// unflipped case 1 with centre (10, 5) and half sizes 2
										// and 1 adds (-6, 8) and (-4, 12). Any value other than 0
										// to 3 adds nothing.
										if (isPartitionFlipped(graph)) {
											switch (partitionOrientation(
													graph)) {
												case 0 :
													nodeBounds.add(
															-centerX - halfWidth,
															centerY
																	- halfHeight);
													nodeBounds.add(
															-centerX + halfWidth,
															centerY
																	+ halfHeight);
													break;
												case 2 :
													nodeBounds.add(
															centerX - halfWidth,
															-centerY
																	- halfHeight);
													nodeBounds.add(
															centerX + halfWidth,
															-centerY
																	+ halfHeight);
													break;
												case 1 :
													nodeBounds.add(
															centerY - halfHeight,
															centerX - halfWidth);
													nodeBounds.add(
															centerY + halfHeight,
															centerX + halfWidth);
													break;
												case 3 :
													nodeBounds.add(
															-centerY
																	- halfHeight,
															-centerX
																	- halfWidth);
													nodeBounds.add(
															-centerY
																	+ halfHeight,
															-centerX
																	+ halfWidth);
													break;
											}
										} else {
											switch (partitionOrientation(
													graph)) {
												case 0 :
													nodeBounds.add(
															centerX - halfWidth,
															centerY
																	- halfHeight);
													nodeBounds.add(
															centerX + halfWidth,
															centerY
																	+ halfHeight);
													break;
												case 2 :
													nodeBounds.add(
															-centerX
																	- halfWidth,
															-centerY
																	- halfHeight);
													nodeBounds.add(
															-centerX
																	+ halfWidth,
															-centerY
																	+ halfHeight);
													break;
												case 1 :
													nodeBounds.add(
															-centerY
																	- halfHeight,
															centerX - halfWidth);
													nodeBounds.add(
															-centerY
																	+ halfHeight,
															centerX + halfWidth);
													break;
												case 3 :
													nodeBounds.add(
															centerY - halfHeight,
															-centerX
																	- halfWidth);
													nodeBounds.add(
															centerY
																	+ halfHeight,
															-centerX
																	+ halfWidth);
													break;
											}
										}
									}
								}
								
								if (LOOP_GUARD) break;
							}
						}
					}
				}
				
				// use offsets, if found at nodes
				Rectangle2D rectangle = b(graph, node, selection,
						nodeBounds);
				
				// adjust group size
				return adjustMinimumSize(graph, node, rectangle
						.getX(), rectangle.getY(), rectangle.getWidth(), rectangle
						.getHeight());
			}
			
			// Mirror nodes of this group and every edge touching one are left out before oc.b
			// measures the rest.
			private Rectangle2D getNodeBounds(bd graph, y_2 node) {
				final boolean LOOP_GUARD = LayoutFlags.LOOP_GUARD;
				
				// leave out the mirror nodes of the group and their edges
				final y.base.NodeList2 mirrorList = getMirrorNodes(node);
				final HashSet mirrorNodes = mirrorList != null ? new HashSet(mirrorList) : new HashSet();
				
				final y.b.z nodes = new y.b.z();
				for (y.b.f c = graph.n(); c.d(); c.c()) {
					final y_2 n = c.j();
					if (!mirrorNodes.contains(n)) {
						nodes.add(n);
					}
					
					if (LOOP_GUARD) break;
				}
				
				final y.b.b edges = new y.b.b();
				for (ab ec = graph.f(); ec.d(); ec.c()) {
					final y.b.i edge = ec.l();
					if (!mirrorNodes.contains(edge.y()) && !mirrorNodes.contains(edge.w())) {
						edges.add(edge);
					}
					
					if (LOOP_GUARD) break;
				}
				
				return oc.b(graph, nodes.vf(), edges.sf(), false, false, true);
			}
			
			// Missing orientation data counts as not flipped; together with partitionOrientation
			// returning 0, labels then keep their own coordinates.
			private boolean isPartitionFlipped(y.b.e graph) {
				final y.b.k orientationData = graph
						.c(partitionOrientationKey);
				
				if (orientationData != null) {
					final ac orientation = (ac) orientationData
							.e(graph);
					return orientation.qc(orientation
							.cmb());
				}
				
				return false;
			}
			
			private byte partitionOrientation(y.b.e graph) {
				final y.b.k orientationData = graph
						.c(partitionOrientationKey);
				
				if (orientationData != null) {
					return ((ac) orientationData
							.e(graph)).cmb();
				}
				
				return 0;
			}
		});
		
		// apply layout
		layouter.l(graph);
	}
	
	/**
	 * Grows the rectangle to the stored minimum width hh and height gh, centred on the old one.
	 * Example: (10, 20, 30, 40) with minimum 50 by 30 becomes (0, 20, 50, 40); the height already
	 * exceeds 30 and stays.
	 */
	static Rectangle2D adjustMinimumSize(bd graph,
			y_2 node, double x, double y0,
			double w, double h) {
		Rectangle2D r = new Rectangle2D.Double(x, y0, w, h);
		
		y.b.k nodeSizeData = graph.c(y.h.r.d.e_3);
		if (nodeSizeData != null) {
			y.j.j size = (y.j.j) nodeSizeData.e(node);
			
			if (size != null) {
				final double gh = size.hh;
				final double gv = size.gh;
				
				double rx = r.getX();
				double ry = r.getY();
				double rw = r.getWidth();
				double rh = r.getHeight();
				
				if (rw < gh) {
					rx -= 0.5d * (gh - rw);
					rw = gh;
				}
				
				if (rh < gv) {
					ry -= 0.5d * (gv - rh);
					rh = gv;
				}
				
				if (rw != r.getWidth() || rh != r.getHeight()) {
					r.setFrame(rx, ry, rw, rh);
				}
			}
		}
		
		return r;
	}
	
	/**
	 * Every mirror maps to itself in the primary cache and to its root node's primary value in the
	 * secondary cache; the decomposition is then marked stale.
	 */
	private void updateMirrorCoordinates(y.b.e graph) {
		final boolean LOOP_GUARD = LayoutFlags.LOOP_GUARD;
		
		if (rootNodes != null && !rootNodes.isEmpty()) {
			
			y.b.j depth = getPrimaryCache(graph)
					.j();
			y.b.j cacheDepth = getSecondaryCache(graph)
					.j();
			
			for (y.b.f rootNodesCursor = rootNodes.vf(); rootNodesCursor
					.d(); rootNodesCursor.c()) {
				final y_2 rootNode = rootNodesCursor.j();
				y.b.z mirrorNodes = getMirrorNodes(rootNode);
				if (LOOP_GUARD) return;
				
				if (mirrorNodes != null) {
					for (y.b.f mirrorNodesCursor = mirrorNodes.vf(); mirrorNodesCursor
							.d(); mirrorNodesCursor.c()) {
						y_2 mirrorNode = mirrorNodesCursor
								.j();
						
						depth.b(mirrorNode, mirrorNode);
						cacheDepth.b(mirrorNode, getPrimaryCache(
								graph).e(rootNode));
						if (LOOP_GUARD) break;
					}
				}
				
				if (LOOP_GUARD) break;
			}
			
			// the decomposition has to be rebuilt
			upToDate = false;
		}
	}
	
	/**
	 * cache must hold depths for both nodes. The first loop lifts b through q().y() while a has
	 * the lower value, the second lifts a, and then both climb together until equal. Example:
	 * values 2 and 4 lift b twice before the joint climb.
	 */
	private y_2 findLowestCommonAncestor(y_2 node1,
			y_2 node2, y.b.j cache) {
		final boolean LOOP_GUARD = LayoutFlags.LOOP_GUARD;
		
		if (node1 == node2) {
			return node1;
		}
		
		// equalize the depth
		y_2 a = node1;
		y_2 b = node2;
		
		while (cache.b(a) < cache.b(b)) {
			b = b.q().y();
			if (LOOP_GUARD) break;
		}
		
		while (cache.b(a) > cache.b(b)) {
			a = a.q().y();
			if (LOOP_GUARD) return a;
		}
		
		// continue until reached a common ancestor
		while (a != b) {
			a = a.q().y();
			b = b.q().y();
			
			if (LOOP_GUARD) return b;
		}
		
		return a;
	}
	
	/**
	 * Folds findLowestCommonAncestor over the anchors of all nodes, starting from the anchor of
	 * nodeList.uf(), and stops early once the result reaches root.
	 */
	public y_2 findCommonAncestor(y_2 root,
			y.b.z nodeList, y.b.j cache) {
		final boolean LOOP_GUARD = LayoutFlags.LOOP_GUARD;
		
		y_2 commonAncestor = (y_2) anchors.e(nodeList
				.uf());
		
		for (y.b.f c = nodeList.vf(); c.d(); c.c()) {
			y_2 next = (y_2) anchors.e(c.j());
			commonAncestor = findLowestCommonAncestor(commonAncestor,
					next, cache);
			if (LOOP_GUARD) return commonAncestor;
			
			if (commonAncestor == root) {
				return root;
			}
			
			if (LOOP_GUARD) break;
		}
		
		return commonAncestor;
	}
	
	/**
	 * Orders edges by the original edges they stand for: different sources compare by their s()
	 * values, a shared source defers to that node's comparator in nodeComparators.
	 */
	private class EdgeOrderComparator implements Comparator {
		
		private final Map nodeComparators;
		
		public EdgeOrderComparator(Map nodeComparators) {
			this.nodeComparators = nodeComparators;
		}
		
		public int compare(Object obj1, Object obj2) {
			final y.b.i edge1 = resolveOriginalEdge((y.b.i) obj1);
			final y.b.i edge2 = resolveOriginalEdge((y.b.i) obj2);
			
			y_2 node1 = edge1.y();
			y_2 node2 = edge2.y();
			
			if (node1 != node2) {
				return y.f.y_2.b(node1.s(), node2
						.s());
			}
			
			// A shared source needs a non-null comparator in nodeComparators, or this call throws
			// NullPointerException.
			return ((Comparator) nodeComparators.get(node1))
					.compare(edge1, edge2);
		}
	}
	
	/**
	 * Returns context unchanged when no root nodes were filed under commonAncestor; otherwise the
	 * first root node wraps context and each later one wraps the previous link, so the returned
	 * link belongs to the last root node.
	 */
	public LayoutContext buildEdgeChain(LayoutContext context,
			y_2 commonAncestor) {
		final boolean LOOP_GUARD = LayoutFlags.LOOP_GUARD;
		
		if (groupMap.e(commonAncestor) == null) {
			return context;
		}
		
		y.b.z tmpList = (y.b.z) groupMap.e(commonAncestor);
		ChainLink chain = null;
		for (y.b.f c = tmpList.vf(); c.d(); c.c()) {
			final y_2 node = c.j();
			if (chain == null) {
				chain = new ChainLink(context, node);
			} else {
				chain = new ChainLink(chain, node);
			}
			if (LOOP_GUARD) break;
		}
		
		return chain;
	}
}
