package layout.compaction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node2;
import y.geom.Margins;
import y.geom.Size;
import y.layout.DefaultLayoutGraph;
import y.layout.LayoutGraph;
import y.layout.LayoutStage;
import y.layout.NodeBox;
import y.layout.balloon.BalloonRouter;
import app.balloon.BalloonModel;
import app.tree.placement.TreeReductionStage;
import y.util.DataProviderAdapter;
import y.util.GraphCopier;
import y.util.GraphEditor;

/**
 * Lays out a tree in parts that each fit a maximum size. The stage lays out the graph, and an
 * {@link EdgeCompactor} splits what does not fit into copies of parts of the graph. Where an edge
 * is split, a connector node on each side stands for the node on the other side, and the records
 * of the two connectors are linked.
 */
class CompactionContext {
  private final LayoutStage stage;
  private final Size maxSize;

  /**
   * The number of nodes above a split-off subtree that go along with it; 0 splits subtrees off
   * by contraction.
   */
  int chainLimit;

  /**
   * 0 for none, else the edges of the parts are routed as straight lines and the group margins
   * count towards the sizes.
   */
  int routingMode;

  /**
   * Whether a split-off node may move into its part, leaving a node that stands for it.
   */
  boolean moveAllowed;

  /**
   * The parts of all runs where they are collected, else null.
   */
  ArrayList collected;

  private LayoutGraph input;
  private LayoutData nodeInfo;
  // the graphs whose edges are routed when they are laid out
  private final HashSet routed = new HashSet();


  /**
   * @param stage          the tree layout stage of the parts
   * @param maxSize        the size no part may exceed
   */
  CompactionContext(final LayoutStage stage, final Size maxSize) {
    this.stage = stage;
    this.maxSize = maxSize;
  }


  /**
   * @param graph          the graph to lay out, which is left as it is
   * @return               the laid out parts, or null if the graph is no tree
   *                       for the stage
   */
  ArrayList layout(final LayoutGraph graph) {
    // Each call replaces the input and records, and the copy factory reads these fields when it
    // runs, so one context serves one run at a time.
    input = graph;
    nodeInfo = new LayoutData(graph);
    final EdgeCompactor compactor = new EdgeCompactor(this);
    // computeLayouts runs only when tryLayout succeeds.
    return compactor.tryLayout(graph) ? compactor.computeLayouts(graph) : null;
  }


  LayoutStage getStage() {
    return stage;
  }

  LayoutData getNodeInfo() {
    return nodeInfo;
  }

  Size getMaxSize() {
    return maxSize;
  }

  int getChainLimit() {
    return chainLimit;
  }

  int getRoutingMode() {
    return routingMode;
  }

  boolean allowsMove() {
    return moveAllowed;
  }

  boolean isCollecting() {
    return collected != null;
  }

  void publish(final ArrayList results) {
    // This may only be called while isCollecting is true, since collected is null otherwise.
    collected.addAll(results);
  }


  /**
   * @param node           a node of the input graph
   * @return               its margins, none where the input gives none
   */
  Margins getMargins(final Object node) {
    // Margins takes top, left, bottom, right in that order.
    final NodeBox box = NodeBox.of(input, (Node2) node);
    return new Margins(box.top, box.left, box.bottom, box.right);
  }


  /**
   * Lays out the graph with the stage and routes its edges if it is
   * prepared for routing.
   */
  void refresh(final LayoutGraph graph) {
    stage.doLayout(graph);
    // Routing follows the stage so that the routes fit the new node positions.
    if (routed.contains(graph)) {
      new BalloonRouter(BalloonRouter.DEFAULT_MODE).route(graph);
    }
  }

  /**
   * @return true if the box around the nodes and bends fits into the
   *         maximum size
   */
  boolean isFeasible(final LayoutGraph graph) {
    final java.awt.geom.Rectangle2D box = graph.getBounds();
    // A size exactly equal to the maximum counts as fitting.
    return box.getWidth() <= maxSize.getWidth()
            && box.getHeight() <= maxSize.getHeight();
  }

  /**
   * From now on the edges of the graph are routed when it is laid out.
   */
  void prepare(final LayoutGraph graph) {
    // Adding a graph twice has no further effect, and a single release ends the routing.
    routed.add(graph);
  }

  /**
   * Ends the routing of the graph's edges.
   */
  void release(final LayoutGraph graph) {
    routed.remove(graph);
  }

  /**
   * A part is done: its edges are no longer routed.
   */
  void acceptResult(final LayoutGraph graph) {
    release(graph);
  }


  /**
   * Hides the group nodes, so that the search for the root finds the root
   * of the tree and not a group node without edges.
   */
  void gatherNodes(final LayoutGraph graph, final GraphEditor editor) {
    // The model is built before any removal, so group status is read from the graph as given.
    final BalloonModel model = new BalloonModel(graph);
    for (Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (model.isGroupNode(nc.node())) {
        editor.removeNode(nc.node());
      }
    }
    model.dispose();
  }


  /**
   * Makes a connector: a node in the graph with the size of the node it
   * stands for, at the end of the split edges.
   * @param graph          the graph of the connector
   * @param edges          the edges split
   * @param node           the node the connector stands for
   * @return               the connector
   */
  Node2 splitEdge(final LayoutGraph graph, final EdgeList edges,
                  final Node2 node) {
    final Node2 connector = newNode(graph, node);
    nodeInfo.setNodeRecord(connector,
        new NodeRecord(nodeInfo.getNodeRecord(node).getNode(), edges.size()));
    return connector;
  }

  /**
   * Puts the record into the partner group, leaving its own.
   */
  void link(final NodeRecord record, final List partner) {
    // The record must already have a partner list. It is taken out of the old list first, and the
    // contains check keeps it from appearing twice when the lists are the same.
    record.getPartner().remove(record);
    if (!partner.contains(record)) {
      partner.add(record);
    }
    record.setPartner(partner);
  }

  /**
   * Connects the nodes, from the first to the second if fwd, else the
   * other way, in place of the input edge.
   */
  void connect(final LayoutGraph graph, final Node2 node, final Node2 other,
               final Edge original, final boolean fwd) {
    final Edge edge = fwd ? graph.createEdge(node, other)
                          : graph.createEdge(other, node);
    nodeInfo.setEdgeRecord(edge,
        new EdgeRecord(original, original != null ? 1 : 0));
  }

  /**
   * The first node from now on stands for what the second stands for.
   */
  void attachNode(final Node2 node, final Node2 to) {
    final NodeRecord record = nodeInfo.getNodeRecord(to);
    // A new record with the same node and count, not shared; assignRecord shares the record
    // instead.
    nodeInfo.setNodeRecord(node, new NodeRecord(record.getNode(),
        record.getCount()));
  }

  /**
   * The node takes the record, which it then shares.
   */
  void assignRecord(final Node2 node, final NodeRecord record) {
    nodeInfo.setNodeRecord(node, record);
  }

  /**
   * @param graph          the graph of the new node
   * @param node           the node, in another graph, the new one stands for
   * @return               a new node of the size of the node
   */
  Node2 insertNode(final LayoutGraph graph, final Node2 node) {
    final Node2 result = newNode(graph, node);
    nodeInfo.setNodeRecord(result,
        new NodeRecord(nodeInfo.getNodeRecord(node).getNode(), 0));
    return result;
  }

  /**
   * Hangs the node below the other one: makes an edge from the other one to
   * the node, for the input edge between the nodes the other one and the
   * anchor stand for, if there is one.
   */
  Edge createEdge(final LayoutGraph graph, final Node2 node,
                  final Node2 other, final Node2 anchor) {
    final Edge edge = graph.createEdge(other, node);
    // Both ends are resolved to input nodes. If either stands for a node that is not an input
    // node, the edge record holds no input edge.
    final Node2 a = nodeInfo.getNode(nodeInfo.getRepresentative(anchor));
    final Node2 b = nodeInfo.getNode(nodeInfo.getRepresentative(other));
    nodeInfo.setEdgeRecord(edge,
        new EdgeRecord(a == null || b == null ? null : a.getEdge(b), 0));
    return edge;
  }


  /**
   * @param active         true for the copy of the input graph that the
   *                       compactor works on, which reads the input's marks
   *                       of non-tree edges; false for a part
   * @return               the factory of layout graph copies whose nodes and
   *                       edges share the records of the originals
   */
  GraphCopier.CopyFactory copyStrategy(final boolean active) {
    return new GraphCopier.CopyFactory() {
      public Graph createGraph() {
        final LayoutGraph copy = new DefaultLayoutGraph();
        final DataMap marks = input
            .getDataMap(TreeReductionStage.NON_TREE_EDGES_KEY);
        // Only the working copy gets the marks, and only when the input has them.
        if (active && marks != null) {
          copy.addDataMap(TreeReductionStage.NON_TREE_EDGES_KEY,
              new DataProviderAdapter() {
                public Object get(final Object edge) {
                  // The lookup goes through the edge record's key, so a copied edge reads the mark
                  // of the input edge it stands for.
                  return marks.get(nodeInfo.getEdgeRecord((Edge) edge).getKey());
                }
              });
        }
        return copy;
      }

      public Node2 copyNode(final Graph copy, final Node2 node) {
        final LayoutGraph from = (LayoutGraph) node.getGraph();
        final Node2 result = newNode((LayoutGraph) copy, node);
        ((LayoutGraph) copy).setLocation(result, from.getX(node), from.getY(node));
        // The record object is shared with the original, not copied.
        nodeInfo.setNodeRecord(result, nodeInfo.getNodeRecord(node));
        return result;
      }

      public Edge copyEdge(final Graph copy, final Node2 source,
                           final Node2 target, final Edge edge) {
        final LayoutGraph from = (LayoutGraph) edge.getGraph();
        final LayoutGraph to = (LayoutGraph) copy;
        final Edge result = to.createEdge(source, target);
        // The end points are set relative to the nodes, before the bends.
        to.setSourcePointRel(result, from.getSourcePoint(edge));
        to.setTargetPointRel(result, from.getTargetPoint(edge));
        to.setPoints(result, from.getPoints(edge));
        nodeInfo.setEdgeRecord(result, nodeInfo.getEdgeRecord(edge));
        return result;
      }
    };
  }


  /**
   * @return a new node in the graph with the size of the node, which may
   *         be in another graph
   */
  private static Node2 newNode(final LayoutGraph graph, final Node2 node) {
    final LayoutGraph from = (LayoutGraph) node.getGraph();
    // Only the size is set; placing the node is left to the caller.
    final Node2 result = graph.createNode();
    graph.setSize(result, from.getWidth(node), from.getHeight(node));
    return result;
  }
}
