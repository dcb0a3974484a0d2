/*
 * Lays out a graph with a series-parallel core layout even when the graph is not series-parallel.
 * Unless LayoutFlags.isSeriesParallel accepts the graph (or it is null, empty or edgeless),
 * doLayout first reverses cycle edges and links sources to siblings or to a new super-source. It
 * then keeps one in-edge per node plus edges into a common root, and tries further edges one at a
 * time, keeping each one for which Compactor.compact still succeeds. Only that kept set stays
 * visible while doLayoutCore runs the PostProcessor core, with port, group and label data swapped
 * for reversed edges. Afterwards the graph is restored, each helper edge and node is deleted, and
 * the edges outside the kept set are routed by the core layouter. The kept set is one mutable Set
 * handed through the helper methods, and cancelChecker, set at the start of doLayout, is read by
 * the trial loops.
 */
package layout.seriesparallel;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import shortestpath.CancelChecker;
import y.algo.CycleDetector;
import y.algo.GraphChecker;
import y.algo.IndependentSets;
import y.algo.TreeAnalyzer;
import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.ObjectMap;
import y.layout.AbstractLayoutStage;
import y.layout.LabelLayoutData;
import y.layout.LabelLayoutKeys;
import y.layout.LabelLayoutTranslator;
import y.layout.LayoutGraph;
import y.layout.LayoutTool;
import y.layout.Layouter;
import y.layout.PlacementDescriptor;
import y.layout.PortConstraintKeys;
import app.balloon.BalloonModel;
import y.layout.grouping.GroupBoundsCalculator;
import y.layout.grouping.GroupBoundsLayouter;
import y.layout.grouping.GroupingKeys;
import y.layout.routing.core.NodeInfoMap;
import y.util.DataMapAdapter;
import y.util.DataMaps;
import y.util.GraphEditor;
import y.util.MapFactory;

/**
 * Works on the given LayoutGraph in place: it adds, hides, reverses and removes edges and nodes
 * during a run, and undoes these changes before returning from doLayout.
 */
class SeriesParallelLayouter extends AbstractLayoutStage {
   /**
    * Key under which runCoreLayouter publishes the selection of edges to route; it defaults to
    * EDGE_SELECTION_KEY, and when it is null no selection provider is registered.
    */
   private Object dataKey;
   /**
    * Routes the edges left outside the kept set after the main layout; the constructor installs a
    * NodeInfoMap here.
    */
   private Layouter coreLayouter;
   /**
    * Assigned at the start of each non-trivial doLayout run, so attemptLayout and the expand
    * methods must not be called before it is set.
    */
   private CancelChecker cancelChecker;
   /**
    * The constructor installs this instance as the stage's core, so doLayoutCore runs it; after
    * routing it also receives the routed-edge selection.
    */
   private PostProcessor postProcessor = new PostProcessor();

   public SeriesParallelLayouter() {
      NodeInfoMap router = new NodeInfoMap();
      // The router's mode is set once here; runCoreLayouter later sets its scope and selection key
      // on every run.
      router.getSettings().setMode((byte)3);
      this.coreLayouter = router;
      this.dataKey = Layouter.EDGE_SELECTION_KEY;
      this.setCore(this.postProcessor);
   }

   /**
    * Returns true for any graph, because doLayout reshapes a graph that is not series-parallel
    * before laying it out.
    */
   public boolean canLayout(LayoutGraph graph) {
      return true;
   }

   // For every node the in-edge with the smallest value; null for nodes without in-edges.
   private static EdgeList collectMinimalEdges(Graph graph, DataMap values) {
      boolean flag = LayoutFlags.flag;
      EdgeList minimalEdges = new EdgeList();
      Cursor nodeCursor = graph.nodes();

      while(nodeCursor.ok()) {
         Node node = nodeCursor.node();
         Edge minimalEdge = null;
         EdgeCursor edgeCursor = node.inEdges();

         while(edgeCursor.ok()) {
            // The first in-edge is taken, and a later one replaces it only when its value is
            // strictly smaller, so ties keep the earlier edge; with the constant value 1 used by
            // doLayout, this picks each node's first in-edge.
            if (minimalEdge == null) {
               minimalEdge = edgeCursor.edge();
            } else if (values.getInt(minimalEdge) > values.getInt(edgeCursor.edge())) {
               minimalEdge = edgeCursor.edge();
            }

            edgeCursor.next();
            if (flag) {
               break;
            }
         }

         // Nodes without in-edges add a null entry, so the list holds exactly one entry per node.
         minimalEdges.add(minimalEdge);
         nodeCursor.next();
         if (flag) {
            break;
         }
      }

      return minimalEdges;
   }

   /**
    * Every edge outside keptEdges goes to hider.removeEdge; callers later call removeSelected on
    * the same hider once the restricted view is no longer needed.
    */
   private static void hideEdgesOutside(LayoutGraph graph, GraphEditor hider, Set keptEdges) {
      boolean flag = LayoutFlags.flag;
      EdgeCursor edgeCursor = graph.edges();

      while(edgeCursor.ok()) {
         if (!keptEdges.contains(edgeCursor.edge())) {
            hider.removeEdge(edgeCursor.edge());
         }

         edgeCursor.next();
         if (flag) {
            break;
         }
      }

   }

   /**
    * The trial test shared by all expansion steps: true means the currently visible graph is still
    * accepted by Compactor.compact with the given layout object, which doLayout may have left
    * null.
    */
   private boolean attemptLayout(LayoutGraph graph, SeriesParallelLayout layout) {
      this.cancelChecker.isCancelled();
      return Compactor.compact(graph, (Graph)null, layout);
   }

   /**
    * For each root, added out-edges already in the kept set become candidates to replace, and
    * original out-edges become the marked edges to try in their place. A swap is kept when the
    * trial succeeds.
    */
   private void expandMarkedEdges(LayoutGraph graph, NodeList roots, Set seriesParallelEdges, DataMap originalEdges, SeriesParallelLayout layout) {
      boolean flag = LayoutFlags.flag;
      NodeList candidates = new NodeList();
      NodeMap markedEdgesMap = MapFactory.createNodeMap();
      NodeMap replacedEdgeMap = MapFactory.createNodeMap();
      Cursor nodeCursor = roots.nodes();

      while(nodeCursor.ok()) {
         Node node = nodeCursor.node();
         EdgeList markedEdges = new EdgeList();
         EdgeCursor edgeCursor = node.outEdges();

         while(edgeCursor.ok()) {
            Edge edge = edgeCursor.edge();
            // Edges created by doLayout read false in originalEdges; a root with several such kept
            // edges is added to candidates once per edge, and the map keeps the last one.
            if (!originalEdges.getBool(edge)) {
               if (seriesParallelEdges.contains(edge)) {
                  candidates.add(node);
                  replacedEdgeMap.set(node, edge);
               }
            } else {
               markedEdges.add(edge);
               if (flag) {
                  break;
               }
            }

            edgeCursor.next();
            if (flag) {
               break;
            }
         }

         markedEdgesMap.set(node, markedEdges);
         nodeCursor.next();
         if (flag) {
            break;
         }
      }

      // Trials must see only the kept edges, so everything else is handed to the hider before the
      // loop starts.
      GraphEditor hider = new GraphEditor(graph);
      hideEdgesOutside(graph, hider, seriesParallelEdges);

      boolean changed = true;

      // Accepting one swap can let another succeed, so passes repeat until a full pass changes
      // nothing or the run is cancelled.
      while(changed && !this.cancelChecker.isCancelled()) {
         changed = false;
         Cursor candidateCursor = candidates.nodes();

         while(candidateCursor.ok()) {
            Node node = candidateCursor.node();
            Edge replacedEdge = (Edge)replacedEdgeMap.get(node);
            EdgeList markedEdges = (EdgeList)markedEdgesMap.get(node);
            if (flag || flag) {
               return;
            }

            EdgeCursor edgeCursor = markedEdges.edges();

            while(edgeCursor.ok()) {
               Edge edge = edgeCursor.edge();
               // The trial swaps which of the two edges the hider holds, so Compactor sees the
               // marked edge in place of the replaced one; afterwards the replaced edge is taken
               // off the hider again.
               hider.deselectEdge(edge);
               hider.removeEdge(replacedEdge);
               boolean success = this.attemptLayout(graph, layout);
               hider.deselectEdge(replacedEdge);
               if (flag) {
                  break;
               }

               // On success the marked edge joins the kept set and the replaced edge is deleted
               // from the graph, so it is not restored later. The root leaves the candidates, and
               // its remaining marked edges are not tried.
               if (success) {
                  seriesParallelEdges.add(edge);
                  candidates.removeAt(candidateCursor);
                  graph.removeEdge(replacedEdge);
                  changed = true;
                  if (!flag) {
                     break;
                  }
               }

               // A rejected marked edge goes back to the hider, so the next trial starts from the
               // same visible graph.
               hider.removeEdge(edge);
               edgeCursor.next();
               if (flag) {
                  break;
               }
            }

            candidateCursor.next();
            if (flag) {
               break;
            }
         }

         if (flag) {
            break;
         }
      }

      // Restores every edge the hider still holds, including the edges hidden before the loop.
      hider.removeSelected();
   }

   /**
    * Tries to move each edge that doLayout created into a source so that it starts at source (the
    * super-source or the single unconnected source) instead of at a sibling. Each move is kept
    * when the trial succeeds.
    */
   private void expandNodeEdges(LayoutGraph graph, EdgeList sourceEdges, Node source, Set seriesParallelEdges, SeriesParallelLayout layout) {
      boolean flag = LayoutFlags.flag;
      GraphEditor hider = new GraphEditor(graph);
      hideEdgesOutside(graph, hider, seriesParallelEdges);

      boolean changed = true;

      label40:
      while(changed && !this.cancelChecker.isCancelled()) {
         changed = false;

         EdgeCursor edgeCursor = sourceEdges.edges();
         do {
            if (!edgeCursor.ok()) {
               continue label40;
            }

            Edge edge = edgeCursor.edge();
            if (flag || flag) {
               return;
            }

            // Edges that already start at source are skipped.
            if (edge.source() != source) {
               graph.hideEdge(edge);
               // The replacement edge is created after hideEdgesOutside ran, so it is visible
               // during the trial without being in the kept set yet.
               Edge newEdge = graph.createEdge(source, edge.target());
               boolean success = this.attemptLayout(graph, layout);
               // The old edge is unhidden before the decision, so a failed trial leaves the graph
               // unchanged once newEdge is removed; a successful trial deletes the old edge
               // instead.
               graph.unhideEdge(edge);
               if (success) {
                  seriesParallelEdges.add(newEdge);
                  sourceEdges.removeAt(edgeCursor);
                  graph.removeEdge(edge);
                  changed = true;
                  if (flag) {
                     graph.removeEdge(newEdge);
                  }
               } else {
                  graph.removeEdge(newEdge);
               }
            }

            edgeCursor.next();
         } while(!flag);

         break;
      }

      hider.removeSelected();
   }

   /**
    * Last expansion pass: each original edge not yet kept is shown on its own on top of the kept
    * set. It stays in the set when the trial succeeds, so later candidates are tested with it
    * present.
    */
   private void expandUnmarkedEdges(LayoutGraph graph, Set seriesParallelEdges, DataMap originalEdges, SeriesParallelLayout layout) {
      boolean flag = LayoutFlags.flag;
      EdgeList candidates = new EdgeList();
      EdgeCursor edgeCursor = graph.edges();

      while(edgeCursor.ok()) {
         Edge edge = edgeCursor.edge();
         // Candidates are collected before hiding, in graph edge order, which is also the order in
         // which they are tried.
         if (originalEdges.getBool(edge) && !seriesParallelEdges.contains(edge)) {
            candidates.add(edge);
         }

         edgeCursor.next();
         if (flag) {
            break;
         }
      }

      GraphEditor hider = new GraphEditor(graph);
      hideEdgesOutside(graph, hider, seriesParallelEdges);
      EdgeCursor candidateCursor = candidates.edges();

      while(candidateCursor.ok()) {
         Edge edge = candidateCursor.edge();
         hider.deselectEdge(edge);
         boolean success = this.attemptLayout(graph, layout);
         if (flag) {
            return;
         }

         if (success) {
            seriesParallelEdges.add(edge);
            if (flag) {
               hider.removeEdge(edge);
            }
         } else {
            // A rejected edge is hidden again, so it does not affect the trials of later
            // candidates.
            hider.removeEdge(edge);
         }

         candidateCursor.next();
         if (flag) {
            break;
         }
      }

      hider.removeSelected();
   }

   /**
    * Graphs that are null, empty, edgeless or already series-parallel go straight to the core
    * stage without any restructuring.
    */
   public void doLayout(LayoutGraph graph) {
      boolean flag = LayoutFlags.flag;
      if (graph == null || graph.isEmpty() || graph.edgeCount() == 0 || new LayoutFlags().isSeriesParallel(graph)) {
         this.doLayoutCore(graph);
         if (!flag) {
            return;
         }
      }

      // A fresh checker per graph; its state is what ends the trial loops early.
      this.cancelChecker = CancelChecker.forGraph(graph);
      // The threshold of 300 edges decides whether any trials run. For example, 299 edges enable
      // the root extension and the three expansion passes, while 300 edges skip them all and keep
      // only the tree edges, root edges and chain edges.
      boolean smallGraph = graph.edgeCount() < 300;
      SeriesParallelLayout layout = smallGraph && !BalloonModel.isFlat(graph) ? new SeriesParallelLayout(graph, null) : null;
      // Nodes created below, such as a super-source or extra root, have no id in the original
      // provider, so the wrapper answers with the node itself; the original provider is put back
      // near the end.
      final DataMap node2OrigId = graph.getDataProvider(GroupingKeys.NODE_ID_KEY);
      if (node2OrigId != null) {
         graph.addDataProvider(GroupingKeys.NODE_ID_KEY, new DataMapAdapter() {
            public Object get(Object node) {
               Object origId = node2OrigId.get(node);
               return origId == null ? node : origId;
            }
         });
      }

      // Marks the edges present at the start, so every edge created afterwards reads false and is
      // deleted before routing.
      EdgeMap originalEdges = MapFactory.createEdgeMap();
      EdgeCursor edgeCursor = graph.edges();

      while(edgeCursor.ok()) {
         originalEdges.setBool(edgeCursor.edge(), true);
         edgeCursor.next();
         if (flag) {
            break;
         }
      }

      // edgesAtGroups receives every edge of a hidden group node; these edges are routed later
      // even when they are in the kept set.
      final HashSet edgesAtGroups = new HashSet();
      GraphEditor groupHider = collectRemovableEdges(graph, edgesAtGroups);

      // reverse the edges found by the cycle detection
      EdgeList reversedEdges = new EdgeList();
      EdgeMap cycleEdges = MapFactory.createEdgeMap();
      // The layout steps below need an acyclic graph, so each cycle edge found here is reversed
      // together with its path and recorded, to be turned back after the core layout.
      CycleDetector.findCycleEdges(graph, cycleEdges);
      edgeCursor = graph.edges();

      while(edgeCursor.ok()) {
         Edge edge = edgeCursor.edge();
         if (cycleEdges.getBool(edge)) {
            restoreNode(edge, graph);
            reversedEdges.add(edge);
         }

         edgeCursor.next();
         if (flag) {
            break;
         }
      }

      // This map holds only the cycle edges; edges reversed later by reverseChains are appended to
      // reversedEdges but are not entered here, so the label and port providers below do not swap
      // their values.
      final EdgeMap reversedEdgesMap = MapFactory.createEdgeMap();
      edgeCursor = reversedEdges.edges();

      while(edgeCursor.ok()) {
         reversedEdgesMap.setBool(edgeCursor.edge(), true);
         edgeCursor.next();
         if (flag) {
            break;
         }
      }

      final DataMap originalLabelLayouts = graph.getDataProvider(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY);
      LabelLayoutTranslator translator = new SeriesParallelLayouter.LabelLayoutAdjuster();
      // Label data is adjusted only when both labels and reversed edges exist;
      // translator.beforeLayout is paired with afterLayout after the core layout.
      if (originalLabelLayouts != null && !reversedEdges.isEmpty()) {
         translator.beforeLayout(graph);
         final ObjectMap reversedLabelLayouts = MapFactory.createObjectMap();
         edgeCursor = reversedEdges.edges();

         while(edgeCursor.ok()) {
            Edge edge = edgeCursor.edge();
            // Each reversed edge gets flipped label placements, so its labels keep their side and
            // end relative to the original direction.
            reversedLabelLayouts.set(edge, flipLabelLayouts((LabelLayoutData[])originalLabelLayouts.get(edge)));
            edgeCursor.next();
            if (flag) {
               break;
            }
         }

         graph.addDataProvider(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY, new DataMapAdapter() {
            public Object get(Object edge) {
               if (reversedEdgesMap.getBool(edge)) {
                  return reversedLabelLayouts.get(edge);
               }
               return originalLabelLayouts.get(edge);
            }
         });
      }

      // connect each source to a sibling where this keeps the graph valid, otherwise remember it
      NodeList unconnectedSources = new NodeList();
      EdgeList sourceEdges = new EdgeList();
      Cursor nodeCursor = graph.nodes();

      while(nodeCursor.ok()) {
         Node node = nodeCursor.node();
         // For each source, the search runs over the neighbors of its successors and stops at the
         // first neighbor whose new edge into the source keeps the graph acyclic. For example,
         // with s→t and u→t, it tries u→s; that edge is undone if u is reachable from s.
         if (node.inDegree() == 0) {
            boolean connected = false;
            Cursor successorCursor = node.successors();

            while(successorCursor.ok() && !connected) {
               Cursor neighborCursor = successorCursor.node().neighbors();

               while(neighborCursor.ok() && !connected) {
                  Node neighbor = neighborCursor.node();
                  if (neighbor != node) {
                     Edge edge = graph.createEdge(neighbor, node);
                     // Acyclicity is rechecked on the whole graph for each tentative edge.
                     if (GraphChecker.isCyclic(graph)) {
                        graph.removeEdge(edge);
                     } else {
                        sourceEdges.add(edge);
                        connected = true;
                     }
                  }

                  neighborCursor.next();
                  if (flag) {
                     break;
                  }
               }

               successorCursor.next();
            }

            if (!connected) {
               unconnectedSources.add(node);
            }
         }

         nodeCursor.next();
         if (flag) {
            break;
         }
      }

      // Several unconnected sources get a new common node with an edge to each of them; a single
      // one serves as the super-source itself.
      Node superSource = unconnectedSources.size() > 1 ? graph.createNode() : unconnectedSources.firstNode();
      if (unconnectedSources.size() > 1) {
         Cursor sourceCursor = unconnectedSources.nodes();

         while(sourceCursor.ok()) {
            graph.createEdge(superSource, sourceCursor.node());
            sourceCursor.next();
            if (flag) {
               return;
            }
         }
      }

      // A constant value makes every comparison equal, so each node keeps its first in-edge and
      // the kept edges form a forest.
      EdgeList minimalEdges = collectMinimalEdges(graph, DataMaps.createConstant(new Integer(1)));
      // While only the forest edges are visible, the roots are computed on that forest; the hidden
      // edges come back right after.
      GraphEditor treeHider = new GraphEditor(graph);
      Set minimalEdgeSet = new HashSet(minimalEdges);
      edgeCursor = graph.edges();

      while(edgeCursor.ok()) {
         Edge edge = edgeCursor.edge();
         if (flag) {
            return;
         }

         if (!minimalEdgeSet.contains(edge)) {
            treeHider.removeEdge(edge);
         }

         edgeCursor.next();
         if (flag) {
            break;
         }
      }

      NodeList roots = TreeAnalyzer.getRoots(graph, true);
      treeHider.removeSelected();
      // The kept set starts as this forest and grows through every later step.
      final Set seriesParallelEdgesSet = new HashSet(minimalEdges);
      Node root = this.findRootCandidate(roots);
      Node extraRoot = root == null ? graph.createNode() : null;
      // With no suitable candidate, a new node serves as the root instead; connectToRoot returns
      // only the edges it had to create.
      EdgeList rootEdges = this.connectToRoot(root == null ? extraRoot : root, roots, graph, seriesParallelEdgesSet);
      // With a real root and a small graph, the extra node becomes a sink under the root, and each
      // created root edge is tried as an edge to that sink instead.
      if (extraRoot == null && smallGraph && !this.cancelChecker.isCancelled()) {
         extraRoot = graph.createNode();
         // The root→extraRoot edge is kept first, so the trials below already see the sink
         // attached.
         seriesParallelEdgesSet.add(graph.createEdge(root, extraRoot));
         hideEdgesOutside(graph, treeHider, seriesParallelEdgesSet);
         boolean changed = true;

         while(changed && !this.cancelChecker.isCancelled()) {
            changed = false;
            EdgeCursor rootEdgeCursor = rootEdges.edges();

            while(rootEdgeCursor.ok()) {
               Edge edge = rootEdgeCursor.edge();
               // The old root edge is hidden while the trial sees source→extraRoot; on success the
               // old edge is deleted and the new one is kept.
               treeHider.removeEdge(edge);
               Edge newEdge = graph.createEdge(edge.source(), extraRoot);
               boolean success = this.attemptLayout(graph, layout);
               treeHider.deselectEdge(edge);
               if (success) {
                  graph.removeEdge(edge);
                  rootEdges.removeAt(rootEdgeCursor);
                  seriesParallelEdgesSet.add(newEdge);
                  changed = true;
                  if (flag) {
                     graph.removeEdge(newEdge);
                  }
               } else {
                  graph.removeEdge(newEdge);
               }

               rootEdgeCursor.next();
               if (flag) {
                  break;
               }
            }

            treeHider.removeSelected();
            if (flag) {
               break;
            }
         }
      }

      // Chains are taken from the forest edges, so the edges inside a chain are oriented along it
      // and a conflict-free subset of them is added to the kept set.
      this.reverseChains(graph, reversedEdges, seriesParallelEdgesSet, this.collectChains(graph, minimalEdgeSet));
      // The three expansions run in this order on small graphs: swaps at roots, moves of source
      // edges, then the remaining original edges.
      if (smallGraph && !this.cancelChecker.isCancelled()) {
         this.expandMarkedEdges(graph, roots, seriesParallelEdgesSet, originalEdges, layout);
         this.expandNodeEdges(graph, sourceEdges, superSource, seriesParallelEdgesSet, layout);
         this.expandUnmarkedEdges(graph, seriesParallelEdgesSet, originalEdges, layout);
      }

      // Hides every edge outside the kept set, so the core layout sees only the series-parallel
      // skeleton.
      hideEdgesOutside(graph, treeHider, seriesParallelEdgesSet);

      // reversed edges see the values of the opposite end
      DataMap sourcePorts = graph.getDataProvider(PortConstraintKeys.SOURCE_PORT_KEY);
      DataMap targetPorts = graph.getDataProvider(PortConstraintKeys.TARGET_PORT_KEY);
      // A reversed cycle edge has its ends swapped, so asking it for its source value returns its
      // original target value and vice versa; other edges see their own values.
      if ((sourcePorts != null || targetPorts != null) && !reversedEdges.isEmpty()) {
         graph.addDataProvider(PortConstraintKeys.SOURCE_PORT_KEY, createSwappingProvider(reversedEdgesMap, sourcePorts, targetPorts));
         graph.addDataProvider(PortConstraintKeys.TARGET_PORT_KEY, createSwappingProvider(reversedEdgesMap, targetPorts, sourcePorts));
      }

      // Port groups follow the same swap as port constraints.
      DataMap sourceGroups = graph.getDataProvider(PortConstraintKeys.SOURCE_GROUP_KEY);
      DataMap targetGroups = graph.getDataProvider(PortConstraintKeys.TARGET_GROUP_KEY);
      if ((sourceGroups != null || targetGroups != null) && !reversedEdges.isEmpty()) {
         graph.addDataProvider(PortConstraintKeys.SOURCE_GROUP_KEY, createSwappingProvider(reversedEdgesMap, sourceGroups, targetGroups));
         graph.addDataProvider(PortConstraintKeys.TARGET_GROUP_KEY, createSwappingProvider(reversedEdgesMap, targetGroups, sourceGroups));
      }

      // The core stage (the PostProcessor) lays out the restricted graph; removeSelected then
      // restores the edges hidden for it.
      this.doLayoutCore(graph);
      treeHider.removeSelected();
      // Each temporary provider is replaced by the original one, or removed when there was none.
      if (!reversedEdges.isEmpty()) {
         if (sourcePorts != null) {
            graph.addDataProvider(PortConstraintKeys.SOURCE_PORT_KEY, sourcePorts);
            if (flag) {
               graph.removeDataProvider(PortConstraintKeys.SOURCE_PORT_KEY);
            }
         } else {
            graph.removeDataProvider(PortConstraintKeys.SOURCE_PORT_KEY);
         }

         if (targetPorts != null) {
            graph.addDataProvider(PortConstraintKeys.TARGET_PORT_KEY, targetPorts);
            if (flag) {
               graph.removeDataProvider(PortConstraintKeys.TARGET_PORT_KEY);
            }
         } else {
            graph.removeDataProvider(PortConstraintKeys.TARGET_PORT_KEY);
         }

         if (sourceGroups != null) {
            graph.addDataProvider(PortConstraintKeys.SOURCE_GROUP_KEY, sourceGroups);
            if (flag) {
               graph.removeDataProvider(PortConstraintKeys.SOURCE_GROUP_KEY);
            }
         } else {
            graph.removeDataProvider(PortConstraintKeys.SOURCE_GROUP_KEY);
         }

         if (targetGroups != null) {
            graph.addDataProvider(PortConstraintKeys.TARGET_GROUP_KEY, targetGroups);
            if (flag) {
               graph.removeDataProvider(PortConstraintKeys.TARGET_GROUP_KEY);
            }
         } else {
            graph.removeDataProvider(PortConstraintKeys.TARGET_GROUP_KEY);
         }

         // The original label provider must be back in place before translator.afterLayout runs.
         if (originalLabelLayouts != null && !reversedEdges.isEmpty()) {
            graph.addDataProvider(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY, originalLabelLayouts);
            translator.afterLayout(graph);
         }
      }

      // Group nodes come back before applyNodeBounds, which needs them to compute group bounds.
      releaseEdgeSet(groupHider);
      this.applyNodeBounds(graph);
      if (node2OrigId != null) {
         graph.addDataProvider(GroupingKeys.NODE_ID_KEY, node2OrigId);
      }

      // Every edge in reversedEdges, from cycle breaking or from reverseChains, is turned back
      // together with its computed path.
      reverseEdges(graph, reversedEdges);

      // remove all edges that were added during the layout
      edgeCursor = graph.edges();

      // Deletes each helper edge, since those edges read false in originalEdges.
      while(edgeCursor.ok()) {
         if (!originalEdges.getBool(edgeCursor.edge())) {
            graph.removeEdge(edgeCursor.edge());
         }

         edgeCursor.next();
         if (flag) {
            break;
         }
      }

      // Helper nodes are deleted after their edges, and only when they were created here: the
      // super-source when there were several unconnected sources, and the extra root in either
      // branch.
      if (unconnectedSources.size() > 1) {
         graph.removeNode(superSource);
      }

      if (extraRoot != null) {
         graph.removeNode(extraRoot);
      }

      // Marks the edges left to route: those outside the kept set and those at group nodes. The
      // same map drives both the router and the post-processor.
      DataMapAdapter routedEdges = new DataMapAdapter() {
         public boolean getBool(Object edge) {
            return !seriesParallelEdgesSet.contains(edge) || edgesAtGroups.contains(edge);
         }
      };
      this.runCoreLayouter(graph, routedEdges);
      this.postProcessor.process(routedEdges);
      // The layout object exists only for small graphs that BalloonModel.isFlat accepts.
      if (layout != null) {
         layout.dispose();
      }
   }

   /**
    * Returns a new array with one flipped copy per label, in the same order.
    */
   private static LabelLayoutData[] flipLabelLayouts(LabelLayoutData[] labelLayouts) {
      boolean flag = LayoutFlags.flag;
      LabelLayoutData[] flippedLayouts = new LabelLayoutData[labelLayouts.length];

      for(int i = 0; i < labelLayouts.length; ++i) {
         flippedLayouts[i] = flipLabelLayout(labelLayouts[i]);
         if (flag) {
            break;
         }
      }

      return flippedLayouts;
   }

   /**
    * Builds a copy of the label layout as seen along the reversed edge; the size is unchanged.
    */
   private static LabelLayoutData flipLabelLayout(LabelLayoutData labelLayout) {
      PlacementDescriptor placement = labelLayout.getPreferredPlacement();
      PlacementDescriptor flippedPlacement = new PlacementDescriptor(placement);
      // Left-of-edge is rewritten to side code 1 and right-of-edge to code 2, the same codes
      // LabelLayoutAdjuster assigns.
      if (placement.isLeftOfEdge()) {
         flippedPlacement.setSideOfEdge((byte)1);
      } else if (placement.isRightOfEdge()) {
         flippedPlacement.setSideOfEdge((byte)2);
      }

      // An at-source placement is rewritten to one along-edge code and an at-target placement to
      // another; other along-edge placements are copied unchanged.
      if (placement.hasPlacementAlongEdge()) {
         if (placement.isAtSource()) {
            flippedPlacement.setPlacementAlongEdge((byte)-128);
         } else if (placement.isAtTarget()) {
            flippedPlacement.setPlacementAlongEdge((byte)64);
         }
      }

      // Adding π turns an edge-relative angle by half a turn to match the reversed direction; for
      // example, 0.5 becomes about 3.64.
      if (placement.isAngleRelativeToEdge()) {
         flippedPlacement.setAngle(placement.getAngle() + 3.141592653589793);
      }

      return new LabelLayoutData(labelLayout.getSize(), flippedPlacement);
   }

   /**
    * For edges marked in isMarkedDP it answers from markedValueDP, and otherwise from
    * nonMarkedValueDP; a missing provider yields null.
    */
   private static DataMap createSwappingProvider(final DataMap isMarkedDP, final DataMap nonMarkedValueDP, final DataMap markedValueDP) {
      return new DataMapAdapter() {
         public Object get(Object o) {
            if (isMarkedDP.getBool(o)) {
               return markedValueDP == null ? null : markedValueDP.get(o);
            }
            return nonMarkedValueDP == null ? null : nonMarkedValueDP.get(o);
         }
      };
   }

   // The node with most neighbors among the given nodes; null unless it reaches at least half of the others.
   private Node findRootCandidate(NodeList nodes) {
      boolean flag = LayoutFlags.flag;
      HashSet nodeSet = new HashSet(nodes);
      Node best = null;
      int bestCount = 0;
      Cursor nodeCursor = nodes.nodes();

      while(nodeCursor.ok()) {
         Node node = nodeCursor.node();
         int count = 0;
         Cursor neighborCursor = node.neighbors();

         while(neighborCursor.ok()) {
            if (nodeSet.contains(neighborCursor.node())) {
               ++count;
            }

            neighborCursor.next();
            if (flag) {
               break;
            }
         }

         // Ties on the neighbor count go to the node with the larger in-degree minus out-degree.
         if (best == null || count > bestCount || count == bestCount && node.inDegree() - node.outDegree() > best.inDegree() - best.outDegree()) {
            best = node;
            bestCount = count;
         }

         nodeCursor.next();
         if (flag) {
            break;
         }
      }

      // For example, with five nodes the best one needs at least (5−1)·0.5 = 2 neighbors among the
      // others; a single node passes with zero, and an empty list returns null.
      return bestCount >= (nodes.size() - 1) * 0.5 ? best : null;
   }

   /**
    * Points an edge from every other node at root and adds it to the kept set. An existing
    * node→root edge is reused but not returned, so only the created edges are candidates for
    * moving to the extra root.
    */
   private EdgeList connectToRoot(Node root, NodeList nodes, LayoutGraph graph, Set seriesParallelEdges) {
      boolean flag = LayoutFlags.flag;
      EdgeList createdEdges = new EdgeList();
      Cursor nodeCursor = nodes.nodes();

      while(nodeCursor.ok()) {
         Node node = nodeCursor.node();
         if (!node.equals(root)) {
            Edge edge = node.edgeTo(root);
            if (edge == null) {
               edge = graph.createEdge(node, root);
               createdEdges.add(edge);
            }

            seriesParallelEdges.add(edge);
         }

         nodeCursor.next();
         if (flag) {
            break;
         }
      }

      return createdEdges;
   }

   // Paths of nodes with at most one in- and one out-edge in the set, with the chain's other edges.
   private List collectChains(LayoutGraph graph, Set edges) {
      boolean flag = LayoutFlags.flag;
      List chains = new ArrayList();
      HashSet visited = new HashSet();
      Cursor nodeCursor = graph.nodes();

      while(nodeCursor.ok()) {
         Node node = nodeCursor.node();
         // A chain grows from the first unvisited chain node, both backward and forward; its end
         // nodes are added even when they branch, so paths meet at shared ends.
         if (visited.add(node) && isChainNode(node, edges)) {
            SeriesParallelLayouter.EdgeChain chain = new SeriesParallelLayouter.EdgeChain(node);
            if (countInEdgesInSet(node, edges) > 0) {
               Node current = firstInEdgeInSet(node, edges).source();

               // Walks backward through the first kept in-edge, prepending each chain node; the
               // node where the walk stops is prepended as the chain's start.
               while(countInEdgesInSet(current, edges) > 0 && isChainNode(current, edges)) {
                  visited.add(current);
                  chain.removeEdge(current);
                  current = firstInEdgeInSet(current, edges).source();
                  if (flag) {
                     break;
                  }
               }

               chain.removeEdge(current);
               // An end node is marked visited only when it has no kept in-edge, so a branching
               // end can still start or join another chain.
               if (countInEdgesInSet(current, edges) == 0) {
                  visited.add(current);
               }
            }

            // The forward walk mirrors the backward one, appending nodes and the final end.
            if (countOutEdgesInSet(node, edges) > 0) {
               Node current = firstOutEdgeInSet(node, edges).target();

               while(countOutEdgesInSet(current, edges) > 0 && isChainNode(current, edges)) {
                  visited.add(current);
                  chain.dropEdge(current);
                  current = firstOutEdgeInSet(current, edges).target();
                  if (flag) {
                     break;
                  }
               }

               chain.dropEdge(current);
               if (countOutEdgesInSet(current, edges) == 0) {
                  visited.add(current);
               }
            }

            NodeList chainNodes = chain.getEdges();
            HashSet chainNodeSet = new HashSet(chainNodes);
            Cursor chainCursor = chainNodes.nodes();

            while(chainCursor.ok()) {
               Node chainNode = chainCursor.node();
               EdgeCursor edgeCursor = chainNode.edges();

               while(edgeCursor.ok()) {
                  Edge edge = edgeCursor.edge();
                  // Non-kept edges whose ends both lie on the chain are recorded; each one is seen
                  // from both ends, and addNode stores it once.
                  if (!edges.contains(edge) && chainNodeSet.contains(edge.opposite(chainNode))) {
                     chain.addNode(edge);
                  }

                  edgeCursor.next();
                  if (flag) {
                     break;
                  }
               }

               chainCursor.next();
               if (flag) {
                  break;
               }
            }

            chains.add(chain);
         }

         nodeCursor.next();
         if (flag) {
            return chains;
         }
      }

      return chains;
   }

   /**
    * True when the node has fewer than two kept in-edges and fewer than two kept out-edges, so it
    * can sit inside a path.
    */
   private static boolean isChainNode(Node node, Set edges) {
      return countInEdgesInSet(node, edges) < 2 && countOutEdgesInSet(node, edges) < 2;
   }

   /**
    * Only in-edges contained in the given set are counted.
    */
   private static int countInEdgesInSet(Node node, Set edges) {
      boolean flag = LayoutFlags.flag;
      int count = 0;
      EdgeCursor edgeCursor = node.inEdges();

      while(edgeCursor.ok()) {
         if (edges.contains(edgeCursor.edge())) {
            ++count;
         }

         edgeCursor.next();
         if (flag) {
            break;
         }
      }

      return count;
   }

   /**
    * Only out-edges contained in the given set are counted.
    */
   private static int countOutEdgesInSet(Node node, Set edges) {
      boolean flag = LayoutFlags.flag;
      int count = 0;
      EdgeCursor edgeCursor = node.outEdges();

      while(edgeCursor.ok()) {
         if (edges.contains(edgeCursor.edge())) {
            ++count;
         }

         edgeCursor.next();
         if (flag) {
            break;
         }
      }

      return count;
   }

   /**
    * Returns the first in-edge that is in the set, or null if none is.
    */
   private static Edge firstInEdgeInSet(Node node, Set edges) {
      boolean flag = LayoutFlags.flag;
      EdgeCursor edgeCursor = node.inEdges();

      while(edgeCursor.ok()) {
         Edge edge = edgeCursor.edge();
         if (edges.contains(edge)) {
            return edge;
         }

         edgeCursor.next();
         if (flag) {
            break;
         }
      }

      return null;
   }

   /**
    * Returns the first out-edge that is in the set, or null if none is.
    */
   private static Edge firstOutEdgeInSet(Node node, Set edges) {
      boolean flag = LayoutFlags.flag;
      EdgeCursor edgeCursor = node.outEdges();

      while(edgeCursor.ok()) {
         Edge edge = edgeCursor.edge();
         if (edges.contains(edge)) {
            return edge;
         }

         edgeCursor.next();
         if (flag) {
            break;
         }
      }

      return null;
   }

   // Orients the other edges of each chain along it and adds an independent set of them, where their spans overlap, to the series-parallel edges.
   private void reverseChains(LayoutGraph graph, EdgeList reversedEdges, Set seriesParallelEdges, List chains) {
      boolean flag = LayoutFlags.flag;
      Iterator iterator = chains.iterator();

      while(iterator.hasNext()) {
         SeriesParallelLayouter.EdgeChain chain = (SeriesParallelLayouter.EdgeChain)iterator.next();
         Graph conflictGraph = new Graph();
         // One slot per chain node; slot i lists the chain edges whose span covers position i.
         EdgeList[] edgesAtPosition = new EdgeList[chain.getEdges().size()];
         Map nodeToEdge = new HashMap();
         Map edgeToNode = new HashMap();
         EdgeList edgeList = chain.getNodes();

         do {
            EdgeCursor edgeCursor = edgeList.edges();

            while(edgeCursor.ok()) {
               Edge edge = edgeCursor.edge();
               Node conflictNode = conflictGraph.createNode();
               nodeToEdge.put(conflictNode, edge);
               edgeToNode.put(edge, conflictNode);
               // Positions of the edge's ends along the chain; an edge pointing backward is
               // reversed and recorded, so first ≤ last afterwards.
               int first = chain.indexOfEdge(edge.source());
               int last = chain.indexOfEdge(edge.target());
               if (flag) {
                  break;
               }

               if (first > last) {
                  restoreNode(edge, graph);
                  reversedEdges.add(edge);
                  int swap = first;
                  first = last;
                  last = swap;
               }

               HashSet seen = new HashSet();

               for(int position = first; position <= last; ++position) {
                  edgeList = edgesAtPosition[position];
                  if (flag) {
                     break;
                  }

                  if (edgeList != null) {
                     EdgeCursor positionCursor = edgeList.edges();

                     while(positionCursor.ok()) {
                        Edge other = positionCursor.edge();
                        boolean added = seen.add(other);
                        if (flag) {
                           break;
                        }

                        // Edges that share a covered position conflict unless the earlier edge
                        // starts at this one's first position or ends at its last. For example,
                        // spans 0–3 and 2–4 conflict, while spans 0–3 and 0–2 do not.
                        if (added && chain.indexOfEdge(other.source()) != first && chain.indexOfEdge(other.target()) != last) {
                           conflictGraph.createEdge(conflictNode, (Node)edgeToNode.get(other));
                        }

                        positionCursor.next();
                        if (flag) {
                           break;
                        }
                     }
                  }

                  if (edgeList == null) {
                     edgeList = new EdgeList();
                     edgesAtPosition[position] = edgeList;
                  }

                  edgeList.add(edge);
               }

               edgeCursor.next();
               if (flag) {
                  break;
               }
            }

            // The edges behind an independent set of the conflict graph have no pairwise
            // conflicts, and they are all added to the kept set.
            Cursor independentCursor = IndependentSets.findIndependentSet(conflictGraph).nodes();

            while(independentCursor.ok()) {
               Node independentNode = independentCursor.node();
               Edge independentEdge = (Edge)nodeToEdge.get(independentNode);
               seriesParallelEdges.add(independentEdge);
               independentCursor.next();
               if (flag) {
                  break;
               }

               if (flag || flag) {
                  return;
               }
            }
            break;
         } while(!flag);
      }

   }

   /**
    * Reverses each listed edge together with its path; a null or empty list does nothing, and a
    * second call restores the directions.
    */
   private static void reverseEdges(LayoutGraph graph, EdgeList edges) {
      boolean flag = LayoutFlags.flag;
      if (edges != null && !edges.isEmpty()) {
         EdgeCursor edgeCursor = edges.edges();

         do {
            if (!edgeCursor.ok()) {
               return;
            }

            restoreNode(edgeCursor.edge(), graph);
            edgeCursor.next();
         } while(!flag);

      }
   }

   // Reverses the edge together with its layout.
   private static void restoreNode(Edge edge, LayoutGraph graph) {
      LayoutTool.reversePath(graph.getEdgeLayout(edge));
      graph.reverseEdge(edge);
   }

   /**
    * When BalloonModel.isFlat is false, hides each group node through a new hider and records all
    * of its edges in groupEdges. Returns that hider, or null when nothing was hidden.
    */
   private static GraphEditor collectRemovableEdges(LayoutGraph graph, Set groupEdges) {
      boolean flag = LayoutFlags.flag;
      GraphEditor hider = null;
      if (!BalloonModel.isFlat(graph)) {
         hider = new GraphEditor(graph);
         BalloonModel groupModel = new BalloonModel(graph);

         Cursor nodeCursor;
         for(nodeCursor = graph.nodes(); nodeCursor.ok(); nodeCursor.next()) {
            Node node = nodeCursor.node();
            if (groupModel.isGroupNode(node)) {
               EdgeCursor edgeCursor = node.edges();

               while(edgeCursor.ok()) {
                  groupEdges.add(edgeCursor.edge());
                  edgeCursor.next();
                  if (flag) {
                     break;
                  }
               }

               // The group node is handed to the hider after its edges are recorded.
               hider.removeNode(node);
            }

            if (flag) {
               break;
            }
         }

         // The temporary model is disposed once every group node has been checked.
         groupModel.dispose();
      }

      return hider;
   }

   /**
    * Restores the group nodes hidden by collectRemovableEdges; null means nothing was hidden.
    */
   private static void releaseEdgeSet(GraphEditor hider) {
      if (hider != null) {
         hider.removeSelected();
      }

   }

   /**
    * Gives each group node bounds computed from its children and the edges between them, without
    * labels.
    */
   protected void applyNodeBounds(LayoutGraph graph) {
      GroupBoundsLayouter boundsLayouter = new GroupBoundsLayouter(GroupBoundsLayouter.BOUNDS_POLICY);
      boundsLayouter.setIncludeLabels(false);
      boundsLayouter.setBoundsCalculator(new GroupBoundsCalculator() {
         public Rectangle2D calcBounds(LayoutGraph graph, Node groupNode, NodeList children) {
            // Every group gets the bounds of its children and the edges between them.
            Set childSet = new HashSet(children);
            EdgeList childEdges = new EdgeList();
            for(Cursor childCursor = children.nodes(); childCursor.ok(); childCursor.next()) {
               for(EdgeCursor childEdgeCursor = childCursor.node().outEdges(); childEdgeCursor.ok(); childEdgeCursor.next()) {
                  if (childSet.contains(childEdgeCursor.edge().target())) {
                     childEdges.add(childEdgeCursor.edge());
                  }
               }
            }
            Rectangle2D box = LayoutTool.getBoundingBox(graph, children.nodes(), childEdges.edges(), false, false, true);
            // The children's box goes through SeriesParallelLayout.adjustMinimumSize, which
            // returns the final rectangle.
            return SeriesParallelLayout.adjustMinimumSize(graph, groupNode, box.getX(), box.getY(), box.getWidth(), box.getHeight());
         }
      });
      boundsLayouter.doLayout(graph);
   }

   /**
    * Publishes the selection under dataKey only for this call, then removes it and puts back any
    * provider that was registered before.
    */
   protected void runCoreLayouter(LayoutGraph graph, DataMap selection) {
      DataMap previous = null;
      if (this.dataKey != null) {
         previous = graph.getDataProvider(this.dataKey);
         graph.addDataProvider(this.dataKey, selection);
      }

      // For a NodeInfoMap, scope and selection key are set on each call; another layouter can only
      // read the selection from the provider under dataKey.
      if (this.coreLayouter instanceof NodeInfoMap) {
         NodeInfoMap router = (NodeInfoMap)this.coreLayouter;
         router.setScope((byte)2);
         router.setSelectionKey(this.dataKey);
      }

      this.coreLayouter.doLayout(graph);
      graph.removeDataProvider(this.dataKey);
      if (previous != null) {
         graph.addDataProvider(this.dataKey, previous);
      }

   }

   PostProcessor getPostProcessor() {
      return this.postProcessor;
   }

   void setPostProcessor(PostProcessor postProcessor) {
      this.postProcessor = postProcessor;
   }

   public Layouter getCoreLayouter() {
      return this.coreLayouter;
   }

   /**
    * The replacement affects only runCoreLayouter; the core stage stays the PostProcessor.
    */
   public void setCoreLayouter(Layouter coreLayouter) {
      this.coreLayouter = coreLayouter;
   }

   public Object getDataKey() {
      return this.dataKey;
   }

   public void setDataKey(Object dataKey) {
      this.dataKey = dataKey;
   }

   /**
    * After the base translation, left and right preferences are rewritten to side codes 1 and 2;
    * doLayout uses it only when labels exist and edges were reversed.
    */
   private static class LabelLayoutAdjuster extends LabelLayoutTranslator {
      protected PlacementDescriptor translatePreferredPlacement(PlacementDescriptor placement) {
         PlacementDescriptor translated = super.translatePreferredPlacement(placement);
         if (translated.isOnLeft()) {
            translated.setSideOfEdge((byte)1);
            if (!LayoutFlags.flag) {
               return translated;
            }
         }

         if (translated.isOnRight()) {
            translated.setSideOfEdge((byte)2);
         }

         return translated;
      }
   }

   private static class EdgeChain {
      /**
       * Holds the chain's nodes in path order, despite its name.
       */
      private final NodeList edges;
      /**
       * Holds the non-kept edges between chain nodes; nodeSet keeps each edge from being stored
       * twice.
       */
      private final EdgeList nodes;
      private final Set nodeSet;

      public EdgeChain(Node node) {
         this.edges = new NodeList();
         this.nodes = new EdgeList();
         this.nodeSet = new HashSet();
         this.edges.add(node);
      }

      /**
       * Prepends a node at the start of the path.
       */
      public void removeEdge(Node node) {
         this.edges.prepend(node);
      }

      /**
       * Appends a node at the end of the path.
       */
      public void dropEdge(Node node) {
         this.edges.append(node);
      }

      public NodeList getEdges() {
         return this.edges;
      }

      public EdgeList getNodes() {
         return this.nodes;
      }

      public void addNode(Edge edge) {
         if (this.nodeSet.add(edge)) {
            this.nodes.add(edge);
         }

      }

      /**
       * Returns the node's position along the path, which reverseChains uses as slot index and
       * span end.
       */
      public int indexOfEdge(Node node) {
         return this.edges.indexOf(node);
      }
   }
}
