package app.tree.placement;

import y.algo.GraphConnectivity;
import y.algo.SpanningTrees;
import y.algo.Trees;
import y.geom.OrientedBox;
import y.base.Edge;
import y.base.Node;
import y.layout.AbstractRouter;
import y.layout.Bends;
import y.layout.EdgeLabelInfo;
import y.layout.EdgeLabelLayout;
import y.layout.EdgeType;
import y.layout.EdgeTypes;
import y.layout.LabelLayoutKeys;
import y.layout.LayoutGraph;
import y.layout.LayoutStage;
import y.layout.LayoutTool;
import y.layout.NodeLayout;
import app.balloon.BalloonModel;
import y.util.ComponentHider;
import y.util.DataProviders;
import y.util.GraphEditor;
import y.util.IntValueFunction;
import y.util.Maps;

/**
 * This layout stage reduces the given graph to a tree so that it can be
 * handled by the core layouter. The edges that are removed for the reduction
 * are routed by the post stage afterwards. Additionally, group nodes, self
 * loops and multiple components are handled.
 */
public class TreeReductionStage extends AbstractRouter {

  /**
   * Edges for which this provider returns true are hidden before the reduction, kept out of the
   * core layout and routed by the post stage afterwards.
   */
  public static final Object NON_TREE_EDGES_KEY =
      "TreeReductionStage#NON_TREE_EDGES_DPKEY";

  private boolean multiParent;
  private LayoutStage postStage;
  private Object markerKey;
  private LayoutStage bendStage;
  private Object bendKey;
  private EdgeTypes edgeTypes = new EdgeTypes();

  private boolean skipMarking;

  /**
   * Instantiates the stage without a core layout stage.
   */
  public TreeReductionStage() {
  }

  /**
   * Instantiates the stage with a core layout stage.
   *
   * @param core the core layout stage
   */
  public TreeReductionStage(LayoutStage core) {
    super(core);
  }


  public boolean canApply(LayoutGraph graph) {
    return true;
  }

  /**
   * Connects the components formed by the non-group descendants of the given
   * group node by creating edges from the root of the first component to the
   * roots of the other ones. Returns the created edges.
   */
  private static y.base.EdgeList mergeTreeEdges(Node node, BalloonModel subtrees, y.base.DataMap node2subtree,
                                          Node[] subtree2node) {
    y.base.EdgeList result = new y.base.EdgeList();
    y.base.Graph g = subtrees.getGraph();
    Node first = null;

    for (y.base.Cursor nc = subtrees.getDescendants(node).nodes(); nc.ok(); nc.next()) {
      Node n = nc.node();
      if (!subtrees.isGroupNode(n)) {
        int id = node2subtree.getInt(n);
        Node root = subtree2node[id];
        if (first == null) {
          first = root;
        } else if (root != first) {
          // Pointing the component at the first root makes its remaining nodes resolve to first,
          // so each component gets at most one connecting edge.
          subtree2node[id] = first;
          // connect the component to the first one
          result.add(g.createEdge(first, root));
        }
      }
    }

    return result;
  }

  /**
   * Returns the edges that are created to connect the components inside the
   * top level group nodes. If the specified graph is not grouped or already
   * connected, then an empty list is returned.
   */
  private y.base.EdgeList findRedundantEdges(LayoutGraph graph) {
    y.base.EdgeList result = new y.base.EdgeList();

    if (!BalloonModel.isGrouped(graph)) {
      return result;
    }
    if (GraphConnectivity.isConnected(graph)) {
      return result;
    }

    y.base.NodeMap component = Maps.createNodeMap();
    int cnum = GraphConnectivity.connectedComponents(graph, component);
    Node[] subtree2node = new Node[cnum];
    ComponentHider cc = new ComponentHider(graph, component);

    for (int i = 0; i < cnum; ++i) {
      // Each component is shown alone so that selectRootNode looks at that component only.
      cc.showComponent(new Integer(i));
      Node c = selectRootNode(graph);
      subtree2node[i] = c;
    }
    // All components must be visible again before the BalloonModel below is built, otherwise it
    // would see only the last component.
    cc.unhideAll();

    BalloonModel subtrees = new BalloonModel(graph);

    // try only those children of the root that are group nodes
    for (y.base.Cursor c = subtrees.getChildren(subtrees.getRoot()).nodes(); c.ok();
         c.next()) {
      Node n = c.node();
      if (!subtrees.isGroupNode(n)) {
        continue;
      }
      y.base.EdgeList current = mergeTreeEdges(n, subtrees, component, subtree2node);
      result.splice(current);
    }

    subtrees.dispose();

    return result;
  }

  /**
   * Returns a root node for the specified tree or at least connected graph.
   */
  private Node selectRootNode(LayoutGraph g) {
    GraphEditor ge = new GraphEditor(g);
    if (isMultiParent()) {
      // Grouping the parallel edges lets a multi parent structure still pass the tree test;
      // ge.unhideAll restores them before returning.
      SubtreeGroupPlacer.groupParallelEdges(g, ge, null);
    }
    // If the graph is not a tree, its first node is used as the root.
    Node root = Trees.isTree(g)?
      Trees.findRoot(g):
      g.firstNode();
    ge.unhideAll();
    return root;
  }

  /**
   * Reduces the given graph to a tree, runs the core layout stage on it and
   * routes the removed edges afterwards.
   */
  public void doLayout(LayoutGraph g) {
    y.base.DataMap predDP = g.getDataProvider(NON_TREE_EDGES_KEY);
    y.base.EdgeList additionalNodes = new y.base.EdgeList();
    if (predDP != null) {
      for(y.base.EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
        if (predDP.getBool(ec.edge())) {
          // These edges are hidden before findRedundantEdges, so they take no part in the
          // connectivity and tree tests.
          g.hideEdge(ec.edge());
          additionalNodes.add(ec.edge());
        }
      }
    }
    // The edges created here stay in the graph during the core layout and are removed only after
    // it.
    y.base.EdgeList redundantEdges = findRedundantEdges(g);

    // hide group nodes that have children and restore them later
    y.base.NodeList2 nested = collectNodesWithEdges(g);
    GraphEditor ge = null;
    if (!nested.isEmpty()) {
      ge = new GraphEditor(g);
      // Group nodes are hidden before makeConnected, so no connecting edge is attached to them.
      ge.hideNodes(nested);
    }

    // connect the graph; the added edges are removed again before the core layout
    y.base.EdgeList span_tree = GraphConnectivity.makeConnected(g);
    boolean removeInternal = isMultiParent();
    y.base.EdgeList remove = selectEdgesToRemove(g, removeInternal);

    GraphEditor ge2 = new GraphEditor(g);
    ge2.hideEdges(remove);

    // fall back to a plain spanning tree if the core layout stage
    // cannot handle the reduced graph
    if (removeInternal && !canLayoutCore(g)) {
      ge2.unhideEdges(remove);
      remove = selectEdgesToRemove(g, false);
      ge2.hideEdges(remove);
    }

    // Read before the connecting edges are deleted; runPostStage skips slot assignment when this
    // is true.
    skipMarking = !Trees.isTree(g);

    for (y.base.EdgeCursor ec = span_tree.edges();
         ec.ok(); ec.next()) {
      g.removeEdge(ec.edge());
    }

    // reinsert the group nodes, but keep their edges hidden
    if (ge != null) {
      ge.unhideAll();

      for (y.base.Cursor nc = nested.nodes();
           nc.ok(); nc.next()) {
        Node n = nc.node();
        for (y.base.EdgeCursor ec = n.edges();
             ec.ok(); ec.next()) {
          // Edges at reinserted group nodes are routed together with the other removed edges.
          remove.add(ec.edge());
          ge2.hideEdge(ec.edge());
        }
      }
    }

    doLayoutCore(g);
    // The removed edges must be visible again before the post stage and the bend stage run on
    // them.
    ge2.unhideEdges(remove);

    // reintegrate the non-tree edges and remove the connecting edges
    for (y.base.EdgeCursor ec = additionalNodes.edges(); ec.ok(); ec.next()) {
      // Non-tree edges are unhidden first, then the edges created by findRedundantEdges are
      // deleted, so only original edges get routed.
      g.unhideEdge(ec.edge());
    }
    for (y.base.EdgeCursor ec = redundantEdges.edges(); ec.ok(); ec.next()) {
      g.removeEdge(ec.edge());
    }

    // route the edges that were not part of the tree
    remove.splice(additionalNodes);
    if (!remove.isEmpty()) {
      // mark affected edges
      y.base.DataAcceptor predEM = null;
      // The caller's marker is written only if the provider under markerKey accepts values.
      if (markerKey != null && g.getDataProvider(markerKey) instanceof y.base.DataAcceptor) {
        predEM = (y.base.DataAcceptor)
            g.getDataProvider(markerKey);
      }

      y.base.EdgeMap markerMap = g.createEdgeMap();
      for (y.base.EdgeCursor ec = remove.edges();
           ec.ok(); ec.next()) {
        markerMap.setBool(ec.edge(), true);
        if (predEM != null) {
          predEM.setBool(ec.edge(), true);
        }
      }

      // route the marked edges and place their labels
      runPostStage(g, markerMap);
      runBendStage(g, remove);
      // The marker map is still read by runBendStage's predecessor steps, so it is disposed only
      // after both stages ran.
      g.disposeEdgeMap(markerMap);
    }
  }

  /**
   * Collects all group nodes of the specified graph that have children.
   */
  private static y.base.NodeList2 collectNodesWithEdges(LayoutGraph g) {
    y.base.NodeList2 result = new y.base.NodeList2();
    if (!BalloonModel.isGrouped(g)) {
      return result;
    }

    BalloonModel bm = new BalloonModel(g);
    for (y.base.Cursor nc = g.nodes();
         nc.ok(); nc.next()) {
      Node n = nc.node();
      if (bm.isGroupNode(n) && !bm.getChildren(n).isEmpty()) {
        result.add(n);
      }
    }
    bm.dispose();
    return result;
  }

  /**
   * Executes the post stage for the marked edges.
   */
  protected void runPostStage(LayoutGraph g, y.base.EdgeMap markerFilter) {
    int marked_count = countMarkedSlots(g, getEdgeTypes(), markerFilter);
    // Slots are assigned only when more than one marked edge needs a fixed slot and the reduced
    // graph was a tree.
    boolean setEdgeTypes = (marked_count > 1) && !skipMarking;
    if (postStage == null && !setEdgeTypes) {
      return;
    }

    y.base.DataMap oldMap = null;
    if (setEdgeTypes) {
      // The existing edge type provider is saved and put back after the post stage.
      y.base.DataMap old = g.getDataProvider(EdgeSlotStage.EDGE_TYPES_DPKEY);
      g.addDataProvider(EdgeSlotStage.EDGE_TYPES_DPKEY,
               DataProviders.createConstant(getEdgeTypes()));

      EdgeSlotStage stage = new EdgeSlotStage();
      stage.setMarkerFilter(markerFilter);
      stage.doLayout(g);

      // this subset of edges will be marked in the next stage
      y.base.EdgeMap added = Maps.createEdgeMap();
      for (y.base.EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
        Edge e = ec.edge();
        // Self loops always go to the post stage; marked edges whose slot is fixed are left out,
        // because EdgeSlotStage already placed them.
        if (e.isSelfLoop()
            || (markerFilter.getBool(e)
                && !slotFor(g, e).isFixed())) {
          added.setBool(e, true);
        }
      }

      if (markerKey != null) {
        oldMap = g.getDataProvider(markerKey);
        g.addDataProvider(markerKey, added);
      }

      if (postStage != null) {
        // A TreeEdgeMarker does not read markerKey; it gets the filter directly.
        if (postStage instanceof TreeEdgeMarker) {
          ((TreeEdgeMarker) postStage).markerFilter = added;
        }
        postStage.doLayout(g);
      }

      g.removeDataProvider(EdgeSlotStage.EDGE_TYPES_DPKEY);
      if (old != null) {
        g.addDataProvider(EdgeSlotStage.EDGE_TYPES_DPKEY, old);
      }
    } else {
      if (markerKey != null) {
        oldMap = g.getDataProvider(markerKey);
        g.addDataProvider(markerKey, markerFilter);
      }

      if (postStage != null) {
        if (postStage instanceof TreeEdgeMarker) {
          ((TreeEdgeMarker) postStage).markerFilter = markerFilter;
        }
        postStage.doLayout(g);
      }
    }

    // The previous provider under markerKey, if any, is put back so the caller's data is
    // unchanged.
    g.removeDataProvider(markerKey);
    if (oldMap != null) {
      g.addDataProvider(markerKey, oldMap);
    }
  }

  /**
   * Runs the bend stage for the labels of the given edges and stores the
   * resulting label boxes.
   */
  private void runBendStage(LayoutGraph g, y.base.EdgeList remove) {
    if (bendStage == null) {
      return;
    }
    y.base.ObjectMap bendMap = Maps.createHashedMap();
    boolean any = false;
    for (y.base.EdgeCursor ec = remove.edges(); ec.ok();
         ec.next()) {
      EdgeLabelLayout[] bends = g.getEdgeLabels(ec.edge());
      for (int i = 0; i < bends.length; ++i) {
        // Only the labels of routed edges are marked; the bend stage runs only if there is at
        // least one such label.
        bendMap.setBool(bends[i], true);
        any = true;
      }
    }

    if (any) {
      y.base.DataMap oldMap = null;
      if (bendKey != null) {
        oldMap = g.getDataProvider(bendKey);
        g.addDataProvider(bendKey, bendMap);
      }

      bendStage.doLayout(g);

      // The label info provider is optional; without it no boxes are stored.
      y.base.DataMap dp = g.getDataProvider(LabelLayoutKeys.EDGE_LABEL_INFO_DPKEY);
      if (dp != null) {
        transferBends(g, remove, dp);
      }

      g.removeDataProvider(bendKey);
      if (oldMap != null) {
        g.addDataProvider(bendKey, oldMap);
      }
    }
  }

  /**
   * Stores the label boxes computed from the label models of the given edges
   * in the label infos provided by the given map.
   */
  private static void transferBends(LayoutGraph g, y.base.EdgeList remove, y.base.DataMap insets_dp)
  {
    y.base.EdgeCursor edges = remove.edges();
      while (edges.ok()) {
        Edge e = edges.edge();
        EdgeLabelLayout[] bends = g.getEdgeLabels(e);
        if (bends != null && bends.length > 0) {
          EdgeLabelInfo[] insets = (EdgeLabelInfo[])insets_dp.get(e);
          // Edges whose label info count differs from their label count are skipped.
          if (insets.length == bends.length)
          {
            Bends mybends = g.getEdgeLayout(e);
            NodeLayout src = g.getNodeLayout(e.source());
            NodeLayout tgt = g.getNodeLayout(e.target());
            for (int i = 0; i < bends.length; i++)
            {
              // The box is taken from the label model using the edge's current path and end nodes,
              // so it follows the routing done by the post stage.
              OrientedBox point = bends[i].getLabelModel().getLabelPlacement(bends[i].getBox().getSize(), mybends, src, tgt, bends[i].getModelParameter());
              insets[i].setBox(point);
            }

          }
        }

        edges.next();
      }
  }

  /**
   * Returns true if this stage specifies to handle multiple parent nodes.
   */
  public boolean isMultiParent() {
    return multiParent;
  }

  /**
   * Indicates whether this stage should handle multiple parent nodes.
   */
  public void setMultiParent(boolean enabled) {
    multiParent = enabled;
  }

  /**
   * Returns the layout stage that is run for the edges that were removed
   * for the tree reduction.
   */
  public LayoutStage getPostStage() {
    return postStage;
  }

  /**
   * Sets the layout stage that is run for the edges that were removed
   * for the tree reduction.
   */
  public void setPostStage(LayoutStage stage) {
    this.postStage = stage;
  }

  /**
   * Gets the key under which the marked edges are provided to the post stage.
   */
  public Object getMarkerKey() {
    return markerKey;
  }

  /**
   * Sets the key under which the marked edges are provided to the post stage.
   */
  public void setMarkerKey(Object markerKey) {
    this.markerKey = markerKey;
  }

  /**
   * Returns the layout stage that is run for the labels of the removed edges.
   */
  public LayoutStage getBendStage() {
    return bendStage;
  }

  /**
   * Sets the layout stage that is run for the labels of the removed edges.
   */
  public void setBendStage(LayoutStage incrStage) {
    this.bendStage = incrStage;
  }

  /**
   * Gets the key under which the affected labels are provided to the
   * bend stage.
   */
  public Object getBendKey() {
    return bendKey;
  }

  /**
   * Sets the key under which the affected labels are provided to the
   * bend stage.
   */
  public void setBendKey(Object bendstageKey) {
    this.bendKey = bendstageKey;
  }

  /**
   * Creates the post stage for marking the edges.
   */
  public LayoutStage newMarkerStage() {
    return new TreeEdgeMarker();
  }


  /**
   * Returns whether the given map holds a value for the source or the target
   * of the given edge.
   */
  private static boolean hasMarkedEndpoint(Edge e, y.base.DataMap node2edge) {
    return node2edge.get(e.source()) != null
           || node2edge.get(e.target()) != null;
  }

  /**
   * Selects edges to remove s.t. the reduced graph will be a tree.
   * @param g the graph to select edges from
   * @param forTreeBeautification whether multi parent nodes are handled
   * @return the set of edges to be removed from the graph.
   */
  private static y.base.EdgeList selectEdgesToRemove(LayoutGraph g,
                                                boolean forTreeBeautification) {
    y.base.EdgeList remove;
    if (forTreeBeautification) {
      GraphEditor ge = new GraphEditor(g);
      // collect the multi parent representatives
      final y.base.NodeMap node2edge = Maps.createNodeMap();
      SubtreeGroupPlacer.groupParallelEdges(g, ge, node2edge);

      // prefer edges at multi parent nodes for the spanning tree
      y.base.EdgeList span_tree =
          SpanningTrees.minimumSpanningTree(g,
                           new IntValueFunction() {
                             public double getDouble(Object o) {
                               Edge e = (Edge)o;
                               // Edges touching a multi parent representative cost 1 and all
                               // others 10. For example, if a node has two edges, one touching a
                               // marked node and one not, the minimum spanning tree keeps the edge
                               // touching the marked node.
                               return (hasMarkedEndpoint(e, node2edge)) ? 1 : 10;
                             }
                           });
      remove = new y.base.EdgeList(g.edges());
      remove.removeAll(span_tree);

      // This stays true if no edge has to be removed.
      boolean affectedTrees = true;
      for (y.base.EdgeCursor ec = remove.edges();
           ec.ok(); ec.next()) {
        affectedTrees = !hasMarkedEndpoint(
                                           ec.edge(), node2edge);
        // A removed edge at a multi parent representative would split the group, so the plain
        // spanning tree is used instead.
        if (!affectedTrees) {
          break;
        }
      }
      // The grouped parallel edges are restored before returning or recursing, so the recursive
      // call sees the full graph.
      ge.unhideAll();

      if (affectedTrees) {
        return remove;
      }
      else {
        return selectEdgesToRemove(g, false);
      }
    }
    else  {
      y.base.EdgeList span_tree = SpanningTrees.spanningTree(g);
      remove = new y.base.EdgeList(g.edges());
      remove.removeAll(span_tree);

      return remove;
    }
  }

  /**
   * Counts the marked edges that require a fixed slot. Returns 0 if at most
   * one edge is marked.
   */
  private static int countMarkedSlots(LayoutGraph g, EdgeTypes etypes, y.base.EdgeMap marker) {
    y.base.DataMap type_map = g.getDataProvider(EdgeTypes.EDGE_TYPE_DPKEY);
    int marked_count = 0;

    for (y.base.EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      if (marker.getBool(ec.edge())) {
        ++marked_count;
      }
    }
    // With at most one marked edge there is nothing to distribute onto slots.
    if (marked_count <= 1) {
      return 0;
    }
    else if ((marked_count > 1) && type_map == null)  {
      // Without a type map every edge uses the default type. g.edgeCount() is at least
      // marked_count, so the result is above 1 whenever the default type is fixed.
      return (etypes.getDefaultType().isFixed()) ? g.edgeCount()
                                                : 0;
    }

    // check for each marked edge whether its slot is fixed
    int required_count = 0;
    for (y.base.EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      Object edgeType = type_map.get(ec.edge());
      if (!marker.getBool(ec.edge())) {
        continue;
      }
      if (edgeType != null) {
        required_count += (((EdgeType) edgeType).isFixed()) ? 1 : 0;
      }
      else {
        required_count += (etypes.getDefaultType().isFixed()) ? 1 : 0;
      }
    }
    return required_count;
  }

  /**
   * Returns the slot that will be used for marking a given edge.
   */
  private EdgeType slotFor(LayoutGraph g, Edge e) {
    y.base.DataMap type_map = g.getDataProvider(EdgeTypes.EDGE_TYPE_DPKEY);
    if (type_map != null) {
      Object o = type_map.get(e);
      if (o != null) {
        return (EdgeType) o;
      }
    }
    // A new instance built from the default type is returned, not the shared default itself.
    return new EdgeType(edgeTypes.getDefaultType());
  }

  /**
   * Returns currently used edge slot definition.
   */
  public EdgeTypes getEdgeTypes() {
    return this.edgeTypes;
  }

  static class TreeEdgeMarker implements LayoutStage {
    y.base.DataMap markerFilter;

    public boolean canApply(LayoutGraph graph) {
      return true;
    }
    public void doLayout(LayoutGraph graph) {
      if (markerFilter != null) {
        for (y.base.EdgeCursor ec = graph.edges(); ec.ok();
             ec.next()) {
          if (markerFilter.getBool(ec.edge())) {
            // Only marked edges get their path reset; all other edges keep the path from the core
            // layout.
            LayoutTool.resetPath(graph, ec.edge());
          }
        }
      }
    }
  }

}
