package layout.compaction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import y.algo.PathDecomposer;
import y.algo.ShortestPathTools;
import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node2;
import y.base.NodeList2;
import y.base.NodeMap;
import y.geom.Margins;
import y.geom.Offset;
import y.geom.Size;
import y.layout.BendUtils;
import y.layout.LayoutGraph;
import y.layout.LayoutStage;
import y.layout.NodeBounds;
import app.balloon.BalloonModel;
import y.layout.balloon.BalloonRouter;
import y.layout.tree.ChainSequencer;
import app.tree.placement.NodeSequencer;
import app.tree.placement.TreeReductionStage;
import y.util.DoubleUtils;
import y.util.GraphCopier;
import y.util.GraphEditor;
import y.util.GraphFactory;
import y.util.ValueScope;

/**
 * Splits a tree-like layout graph into copies whose layouts fit the maximum
 * size of the owning context, by contracting edges or moving subtrees.
 */
class EdgeCompactor {

  /**
   * This is the gap combineBounds leaves between two boxes that are placed next to each other.
   */
  private static final double MARGIN = 30.0;
  private final CompactionContext owner;

  private LayoutData nodeInfo;
  private ArrayList results;


  /**
   * Creates a new compactor for the provided context.
   * @param owner          context that provides sizes, records and routing
   */
  EdgeCompactor(final CompactionContext owner) {
    this.owner = owner;
  }


  /**
   * @return true if the stage of the context (or the core of a tree
   *         reduction stage) is a node sequencer or a chain sequencer
   */
  private boolean isSupported() {
    LayoutStage stage = owner.getStage();
    if (stage instanceof TreeReductionStage) {
      stage = ((TreeReductionStage) stage).getCanRouteDelegate();
    }
    return stage instanceof NodeSequencer || stage instanceof ChainSequencer;
  }


  /**
   * Checks whether every component of the graph, without its non-tree edges
   * and the nodes whose record count is 1, passes {@link #isTrivial}.
   * @param graph        the main layout graph under consideration
   * @return             false if the stage is not supported, the reduced
   *                     graph has no more bends than ports or a component
   *                     fails the check
   */
  boolean tryLayout(final LayoutGraph graph) {
    if (!isSupported()) {
      // handle only node sequencer or chain sequencer layout
      return false;
    }
    // hide non-tree edges
    final GraphEditor editor = new GraphEditor(graph);
    final DataMap nonTree = graph
            .getDataMap(TreeReductionStage.NON_TREE_EDGES_KEY);
    if (nonTree != null) {
      for (EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) {
        final Edge e = ec.current();
        if (nonTree.getBoolean(e)) {
          editor.removeEdge(e);
        }
      }
    }
    // hide nodes whose record count is 1
    final LayoutData info = owner.getNodeInfo();
    // Nodes with a record count of exactly 1 are hidden before the checks.
    for (Cursor nds = graph.nodes(); nds.valid(); nds.next()) {
      final Node2 node = nds.current();
      if (info.getNodeRecord(node).getCount() == 1) {
        editor.removeNode(node);
      }
    } 
    // Every exit below calls removeSelected on the editor, so each return leaves the graph the
    // same way. With no more bends than ports, the graph is rejected before any node map is
    // created.
    if (graph.getBendCount() <= graph.getPortCount()) {
      editor.removeSelected();
      return false;
    }
    boolean done = true;
    final NodeMap costs = graph.createNodeMap();
    int paths;
    // countPaths receives the costs map, and the same map then backs the scope. A count of 1
    // checks the whole graph at once. A larger count sets the scope to each value from 0 to paths
    // - 1 in turn.
    if ((paths = PathDecomposer.countPaths(graph, costs)) == 1) {
      done = isTrivial(graph);
      graph.disposeNodeMap(costs);
      editor.removeSelected();
      return done;
    }
    // check each component on its own, stop at the first failure
    final ValueScope scope = new ValueScope(graph, costs);
    scope.begin();
    // The "&& done" condition ends the loop at the first failing component, so later components
    // are not checked.
    for (int i = 0; i < paths && done; i++) {
      scope.setValue(new Integer(i));
      done = isTrivial(graph);
    }
    scope.end();
    graph.disposeNodeMap(costs);
    editor.removeSelected();
    return done;    
  }
  

  /**
   * Return list of transformed layout graphs that do not exceed max size.
   * @param graph          the main layout graph under consideration
   * @return                list of compacted layouts
   */
  ArrayList computeLayouts(final LayoutGraph graph) {
    // Both fields are reset on each call, and every helper below relies on nodeInfo set here.
    results = new ArrayList();
    nodeInfo = owner.getNodeInfo();
    // All later edits act on this copy. It holds only the nodes that are not part of a balloon
    // model of the input.
    final LayoutGraph work = copyGraph(graph, graph.nodes(), true);
    final NodeMap costs = work.createNodeMap();
    final int paths = PathDecomposer.countPaths(work, costs);
    // The do/while(false) lets the single-path case break out and still reach the disposal and the
    // publish step below.
    do {
      if (paths == 1) {
        processGraph(work);
        break;
      }
      // process each component on its own
      final ValueScope scope = new ValueScope(work, costs);
      scope.begin();
      for (int initial = 0; initial < paths; initial++) {
        scope.setValue(new Integer(initial));
        processGraph(work);
      }
      scope.end();
    } while (false);
    // dispose of local node map
    work.disposeNodeMap(costs);
    // The results are returned whether or not they are published.
    if (owner.isCollecting()) {
      owner.publish(results);
    }
    return results;
  }


  /**
   * Checks that the graph has one node more than edges and passes
   * {@link ShortestPathTools#isSimplePath}, either as it is or after
   * {@link LayoutGraph#reverseEdge} has been applied to every edge; in the
   * second case it is applied to every edge once more afterwards.
   * @param graph          the main layout graph under consideration
   * @return                true if one of the checks succeeded
   */
  private static boolean isTrivial(final LayoutGraph graph) {
    // A connected tree has one edge fewer than nodes. For example, 5 nodes need 4 edges.
    if (graph.getNodeCount() != graph.getEdgeCount() + 1) {
      // quickly eliminate non-tree
      return false;
    }
    if (ShortestPathTools.isSimplePath(graph)) {
      // The result is read between the two passes over the edges. Without the second pass, every
      // edge would still have the first call applied when the method returns.
      return true;
    }
    for (EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      graph.reverseEdge(ec.current());
    }
    final boolean result = ShortestPathTools.isSimplePath(graph);
    for (EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) {
      graph.reverseEdge(ec.current());
    }
    return result;
  }


  /**
   * Runs {@link ShortestPathTools#isSimplePath} while non-tree edges are
   * hidden.
   * @param graph          the main layout graph under consideration
   * @return                result of the check
   */
  private static boolean isSimple(final LayoutGraph graph) {
    final GraphEditor editor = new GraphEditor(graph);
    final DataMap nonTree = graph
            .getDataMap(TreeReductionStage.NON_TREE_EDGES_KEY);
    if (nonTree != null) {
      for (EdgeCursor ec = graph.edges(); ec.valid(); ec.next()) {
        final Edge e = ec.current();
        if (nonTree.getBoolean(e)) {
          editor.removeEdge(e);
        }
      }
    }
    final boolean result = ShortestPathTools.isSimplePath(graph);
    editor.removeSelected();
    return result;
  }


  /**
   * Splits the non-tree edges, then repeats {@link #tryPlace} until it
   * succeeds and finally cleans up edges of the results.
   * @param graph          the main layout graph under consideration
   */
  private void processGraph(final LayoutGraph graph) {
    // The path check runs before mirrorEdges, which replaces the non-tree edges with split nodes.
    final boolean path = isSimple(graph);
    final DataMap nonTree = graph
            .getDataMap(TreeReductionStage.NON_TREE_EDGES_KEY);
    if (nonTree != null) {
      mirrorEdges(graph, nonTree, path);
    }
    if (usesRouting()) {
      owner.prepare(graph);
    }
    int count = graph.getNodeCount();
    boolean favored = tryPlace(graph, path);
    while (!favored) {
      if (graph.getNodeCount() == count) {
        // nothing could be split off, keep the remaining graph as it is
        results.add(graph);
        break;
      }
      count = graph.getNodeCount();
      favored = tryPlace(graph, path);
    }
    // results holds the graphs of all components processed so far, so earlier results are cleaned
    // again.
    if (nonTree != null) {
      removeRedundantEdges();
    }
  }


  /**
   * Replaces every non-tree edge by two split nodes, one at each end,
   * cross-links their records and connects the end nodes to them.
   * @param graph          the main layout graph under consideration
   * @param nonTree        data-map of non-tree edges
   * @param path           orientation flag handed to the connections
   */
  private void mirrorEdges(final LayoutGraph graph,
                           final DataMap nonTree, final boolean path) {
    // The loop walks a snapshot list of the edges, because splitEdge and dropEdge change the
    // graph's edges while it runs.
    final EdgeCursor ec = new EdgeList(graph.edges()).cursor();
    while (ec.valid()) {
      final Edge e = ec.current();
      if (nonTree.getBoolean(e)) {
        // split the edge at both of its ends
        final Node2 t = owner.splitEdge(graph, new EdgeList(e), e.source());
        final Node2 b = owner.splitEdge(graph, new EdgeList(e), e.target());
        // link each new node with the partner of the other one
        final NodeRecord tn = nodeInfo.getNodeRecord(t);
        final NodeRecord bn = nodeInfo.getNodeRecord(b);
        owner.link(tn, bn.getPartner());
        owner.link(bn, tn.getPartner());
        // connect the opposite end nodes to the new nodes
        final EdgeRecord er = nodeInfo.getEdgeRecord(e);
        final Edge d = nodeInfo.getEdge(er.getKey());
        owner.connect(graph, e.target(), t, d, path);
        owner.connect(graph, e.source(), b, d, path);
        // The edge is dropped last, since its ends and record are still read above.
        graph.dropEdge(e);
      }
      ec.next();
    }
  }


  /**
   * In every result graph, clears the bends of each edge whose record
   * points to an edge adjacent in opposite direction and applies
   * {@link LayoutGraph#reverseEdge} to it.
   */
  private void removeRedundantEdges() {
    for (final Iterator ri = results.iterator(); ri.hasNext();) {
      final LayoutGraph work = (LayoutGraph) ri.next();
      for (EdgeCursor ec = work.edges(); ec.valid(); ec.next()) {
        final Edge e = ec.current();
        final EdgeRecord er = nodeInfo.getEdgeRecord(e);
        if (er.isSet() == 1) {
          final Edge d = er.getEdge();
          // d points the opposite way if it ends where e starts or starts where e ends.
          if (d.target() == e.source() || d.source() == e.target()) {
            // The bends are cleared before the edge is handed to reverseEdge.
            BendUtils.clearBends(work.getBends(e));
            work.reverseEdge(e);
          }
        }
      }
    }
  }
  

  /**
   * @param rect1    rectangle 1
   * @param rect2    rectangle 2
   * @return         bounding rect of both rectangles
   */
  private static Offset unionRect(final Offset rect1,
                                  final Offset rect2) {
    // If both rectangles are null, the result is null.
    if (rect1 == null) {
      return rect2;
    }
    if (rect2 == null) {
      return rect1;
    }
    final double minX = Math.min(rect1.getX(), rect2.getX());
    final double maxX = Math.max(rect1.getX() + rect1.getWidth(),
        rect2.getX() + rect2.getWidth());
    final double min = Math.min(rect1.getY(), rect2.getY());
    final double max = Math.max(rect1.getY() + rect1.getHeight(),
            rect2.getY() + rect2.getHeight());
    return new Offset(minX, min, maxX - minX, max - min);
  }


  /**
   * @param node           start node
   * @param fwd            direction flag
   * @return               the node and all nodes reachable from it
   */
  private static NodeList2 collectNodes(final Node2 node,
                                        final boolean fwd) {
    return collectChain(node, null, fwd);
  }


  /**
   * @param node           start node
   * @param chain          nodes to start from instead of the neighbors of
   *                       the node, or null
   * @param fwd            direction flag
   * @return               the node and all nodes reachable from the start
   */
  private static NodeList2 collectChain(final Node2 node,
                                        final NodeList2 chain,
                                        final boolean fwd) {
    final NodeList2 result = new NodeList2(node);
    // No visited set is kept. The side edges below the start are expected to form a tree.
    final NodeList2 pending = chain == null
            ? new NodeList2(sideCursor(node, fwd))
            : new NodeList2(chain);
    while (!pending.isEmpty()) {
      final Node2 curr = pending.removeFirst();
      result.add(curr);
      pending.appendAll(sideCursor(curr, fwd));
    }
    return result;
  }


  /**
   * @param graph          the main layout graph under consideration
   * @param fwd            direction flag
   * @return               nodes in reverse breadth-first order from the
   *                       source, each after the nodes on its side
   */
  private NodeList2 buildOrder(final LayoutGraph graph,
                               final boolean fwd) {
    final GraphEditor editor = new GraphEditor(graph);
    owner.gatherNodes(graph, editor);
    final Node2 src = ShortestPathTools.findSource(graph);
    final NodeList2 pending = new NodeList2();
    pending.add(src);
    final NodeList2 result = new NodeList2();
    while (!pending.isEmpty()) {
      final Node2 curr = pending.removeFirst();
      result.addFirst(curr);
      pending.appendAll(sideCursor(curr, fwd));
    }
    editor.removeSelected();
    return result;
  }


  /**
   * Sums the margins of the nodes that the model visits after the node.
   * @param node        node in source graph
   * @param model       balloon model
   * @param nset        nodes to leave out, or null
   * @return            summed margins, zero if routing is off
   */
  private Margins computeBorder(final Node2 node,
                                final BalloonModel model,
                                final Set nset) {
    double t = 0, b = 0, l = 0, r = 0;
    if (usesRouting()) {
      for (Node2 curr = model.nextNode(node); curr != null; curr = model
          .nextNode(curr)) {
        final Object orig = nodeInfo.getRepresentative(curr);
        final Node2 asOrig = nodeInfo.getNode(orig);
        // computeBorder and neighborSet must resolve the representative the same way, because the
        // set built by one is matched against the other.
        final Node2 rep = asOrig == null
            ? nodeInfo.getNodeRecord(curr).getNode()
            : nodeInfo.getNode(orig);
        if (nset == null || !nset.contains(rep)) {
          final Margins m = owner.getMargins(nodeInfo.getRepresentative(rep));
          t += m.top;
          b += m.bottom;
          l += m.left;
          r += m.right;
        }
      }
    }
    // The Margins constructor is given top, left, bottom and right, in that order.
    return new Margins(t, l, b, r);
  }


  /**
   * Collects the nodes that {@link #computeBorder} would sum up.
   * @param node        node in source graph, or null
   * @param model       balloon model
   * @return            set of represented nodes, empty if the node is null
   *                    or routing is off
   */
  private Set neighborSet(final Node2 node,
                          final BalloonModel model) {
    final Set result = new HashSet();
    if (node != null && usesRouting()) {
      for (Node2 curr = model.nextNode(node); curr != null; curr = model
          .nextNode(curr)) {
        final Object orig = nodeInfo.getRepresentative(curr);
        final Node2 asOrig = nodeInfo.getNode(orig);
        final Node2 rep = asOrig == null
            ? nodeInfo.getNodeRecord(curr).getNode()
            : nodeInfo.getNode(orig);
        result.add(rep);
      }
    }
    return result;
  }


  /**
   * @param box            rectangular bounding box
   * @param bdr            margins
   * @return               box grown by the margins
   */
  private static Offset expandBounds(final Offset box,
                                 final Margins bdr) {
    return new Offset(box.getX() - bdr.left, box.getY() - bdr.top,
            box.getWidth() + bdr.left + bdr.right,
            box.getHeight() + bdr.top + bdr.bottom);
  }


  /**
   * @param rect           rectangular bounding box
   * @return               true if it fits into the maximum size
   */
  private boolean fitsWithin(final Offset rect) {
    final Size max = owner.getMaxSize();
    // The limits are inclusive: with a maximum of 400 by 300, a box of exactly 400 by 300 fits.
    return rect.getWidth() <= max.getWidth()
            && rect.getHeight() <= max.getHeight();
  }


  /**
   * @param node           reference node in graph
   * @param fwd            direction flag
   * @return               node cursor on the given side of the argument
   */
  private static Cursor sideCursor(final Node2 node,
                                   final boolean fwd) {
    return fwd ? node.successors() : node.predecessors();
  }


  /**
   * @param node           reference node in graph
   * @param fwd            direction flag
   * @return               in-degree if fwd, out-degree otherwise
   */
  private static int sideDegree(final Node2 node,
                                final boolean fwd) {
    // This counts the side opposite to sideCursor and hasSideNeighbor. With fwd set, it is the
    // in-degree.
    return fwd ? node.inDegree() : node.outDegree();
  }


  /**
   * @param node           reference node in graph
   * @param fwd            direction flag
   * @return               true if the argument has neighbors on that side
   */
  private static boolean hasSideNeighbor(final Node2 node,
                                         final boolean fwd) {
    return fwd ? node.outDegree() > 0 : node.inDegree() > 0;
  }


  /**
   * @param node           reference node in graph
   * @param fwd            direction flag
   * @return               first outgoing edge if fwd, first incoming otherwise
   */
  private static Edge sideEdge(final Node2 node,
                               final boolean fwd) {
    return fwd ? node.firstOutEdge() : node.firstInEdge();
  }


  /**
   * @param node           reference node in graph
   * @param fwd            direction flag
   * @return               neighbor on that side of the argument,
   *                       or null if none.
   */
  private static Node2 sideNeighbor(final Node2 node,
                                    final boolean fwd) {
    // Only the first edge on that side is followed.
    return fwd ? (node.outDegree() > 0 ? node.firstOutEdge().target() : null)
               : (node.inDegree() > 0 ? node.firstInEdge().source() : null);
  }
  

  /**
   * Tries to split off parts of the graph whose layouts fit the maximum
   * size; the split parts are added to the results.
   * @param graph          the main layout graph under consideration
   * @param fwd            direction flag
   * @return               true if the graph fit as it was or no nodes remain
   */
  private boolean tryPlace(final LayoutGraph graph, 
                           final boolean fwd) {
    owner.refresh(graph);
    // A graph with a single bend is also accepted as it is and added to the results.
    if (owner.isFeasible(graph) || graph.getBendCount() == 1) {
      results.add(graph);
      return true;
    }
    final NodeList2 allNodes = buildOrder(graph, fwd);
    // nodes whose subtree does not fit by itself
    final NodeList2 miserly = new NodeList2();
    // map from node to bounding rect of its subtree
    final NodeMap costs = GraphFactory.createNodeMap();
    // node with the largest fitting subtree
    Node2 biggest = null;
    final BalloonModel model = new BalloonModel(graph);
    // pass 1: bounding rects of the subtrees
    for (Cursor nds = allNodes.cursor(); nds.valid(); nds.next()) {
      final Node2 node = nds.current();
      if (model.contains(node)) {
        continue;
      }
      Offset rect = NodeBounds.boundsOf(graph, node);
      for (Cursor sides = sideCursor(node, fwd); sides.valid(); sides
              .next()) {
        final Offset r = (Offset) costs.get(sides.current());
        if (r == null) {
          rect = null;
          break;
        }
        rect = unionRect(rect, r);
      }
      if (rect != null) {
        final Margins m = computeBorder(node, model, null);
        final Offset intra = expandBounds(rect, m);
        if (!fitsWithin(intra)) {
          // subtree does not fit by itself
          miserly.add(node);
          // Storing null here means any node whose side neighbor is listed as miserly also finds a
          // null box at line 549. Such a node gets no box, so it can never become the biggest
          // node.
          costs.put(node, null);
          continue;
        }
        final Node2 sibling = sideNeighbor(node, fwd);
        final Set nset = neighborSet(sibling, model);
        // If the side neighbor has no visited nodes, the full margins are reused. Otherwise the
        // nodes the neighbor also covers are left out.
        final Margins mSib = nset.isEmpty() ? m
                                            : computeBorder(node, model, nset);
        final Offset real = expandBounds(rect, mSib);
        costs.put(node, real);
        // The first fitting node is taken unconditionally. Later nodes replace it only if they
        // have edges on the opposite side and a larger area.
        if (biggest == null) {
          biggest = node;
          continue;
        }
        if (sideDegree(node, fwd) > 0 && area((Offset) costs
                .get(biggest)) < area(real)) {
          biggest = node;
        }
      }
    }
    // pass 2: split off subtrees that do not fit
    boolean balanced = false;
    // tryContract runs only when the chain limit is 0. tryCompactAll runs if contraction failed,
    // or whenever the chain limit is positive.
    if (owner.getChainLimit() == 0) {
      balanced = tryContract(graph, miserly, costs, fwd);
    }
    if (!balanced || owner.getChainLimit() > 0) {
      balanced = tryCompactAll(graph, miserly, costs, fwd);
    }
    if (!balanced && biggest != null) {
      // split off the largest subtree
      final NodeList2 closure = collectNodes(biggest, fwd);
      boolean appended = false;
      // A node with nothing on its own side but a side neighbor is replaced by that neighbor. The
      // neighbor counts as one chain step, so the limit shrinks by one. For example, a limit of 3
      // walks only 2 more nodes.
      if (sideDegree(biggest, fwd) == 0 && hasSideNeighbor(biggest, fwd)) {
        biggest = sideNeighbor(biggest, fwd);
        closure.add(biggest);
        appended = true;
      }
      // A control node has no side neighbor and exactly one edge on the opposite side. Such a node
      // is never moved and is removed from the graph together with its closure.
      final boolean isControl = !hasSideNeighbor(biggest, fwd)
              && sideDegree(biggest, fwd) == 1;
      final boolean nMove = owner.allowsMove() && !isControl;
      final int chainLimit = appended ? owner.getChainLimit() - 1
                                      : owner.getChainLimit();
      final NodeList2 chain = walkSide(biggest, chainLimit, fwd);
      LayoutGraph result = copyWithExtra(graph, closure, chain, false);
      final Node2 front = ShortestPathTools.findSource(result);
      Node2 current = front;
      boolean any = false;
      for (Cursor chainCursor = chain.cursor(); chainCursor.valid(); chainCursor
          .next()) {
        owner.attachNode(current, chainCursor.current());
        any = true;
        current = sideCursor(current, fwd).current();
      }
      Node2 inserted = null;
      if (nMove) {
        // With at most two nodes, the moved node goes into the copy. With more, an inserted node
        // in the main graph is connected to the chain end instead.
        if (closure.size() <= 2) {
          final NodeRecord record = nodeInfo.getNodeRecord(biggest);
          if (record.getCount() == 0) {
            owner.assignRecord(current, record);
            owner.attachNode(biggest, current);
          }
          placeEdge(result, owner.insertNode(result, biggest), current,
                  biggest, fwd);
          any = true;
        } else {
          owner.attachNode(current, biggest);
          inserted = owner.insertNode(graph, current);
          placeEdge(graph, inserted, biggest, current, fwd);
        }
      } else if (!isControl) {
        owner.attachNode(current, biggest);
      }
      if (usesRouting()) {
        owner.prepare(result);
      }
      if (any) {
        owner.refresh(result);
        // drop leading nodes of the copy until it fits
        Node2 head = front;
        // Copies with fewer than 20 ports are fully refreshed after each removal. Larger copies
        // only have their edges rerouted.
        final boolean small = result.getPortCount() < 20;
        int i = 0;
        // At most chain.size() leading nodes are dropped, because only the chain nodes were placed
        // ahead of the closure in the copy.
        while (i < chain.size() && !owner.isFeasible(result)) {
          final Node2 next = sideCursor(head, fwd).current();
          result.removeNode(head);
          if (small) {
            owner.refresh(result);
          } else {
            routeEdges(result);
          }
          head = next;
          i++;
        }
        final boolean fits = owner.isFeasible(result);
        // The copy is rebuilt from the closure alone only if moving is off or a node was inserted
        // into the main graph. When a move put the node into the copy, a copy that still does not
        // fit is kept as it is.
        if (!fits && (!nMove || inserted != null)) {
          // fall back to the subtree alone
          result = copySubgraph(graph, closure, false);
          // The node inserted for the chain copy is removed and replaced by one attached to the
          // source of the fallback copy.
          if (inserted != null) {
            graph.removeNode(inserted);
            final Node2 source = ShortestPathTools.findSource(result);
            owner.attachNode(source, biggest);
            placeEdge(graph, owner.insertNode(graph, source), biggest,
                    source, fwd);
          }
          owner.prepare(result);
          routeEdges(result);
        }
      } else {
        routeEdges(result);
      }
      results.add(result);
      owner.acceptResult(result);
      for (Cursor chainCursor = closure.cursor(); chainCursor.valid(); chainCursor
          .next()) {
        final Node2 node = chainCursor.current();
        // The split-off node stays in the main graph as the anchor of the removed part, unless it
        // is a control node.
        if (isControl || node != biggest) {
          graph.removeNode(node);
        }
      }
    }
    owner.release(graph);
    model.clear();
    // True only once the graph has no bends left. processGraph repeats this method until then, or
    // keeps the graph as it is once a round removes no nodes from it.
    return graph.getBendCount() == 0;
  }


  /**
   * @return <code>true</code> if the routing mode of the context is not 0
   */
  private boolean usesRouting() {
    return owner.getRoutingMode() != 0;
  }


  /**
   * Routes the edges of the graph if routing is used.
   * @param graph          the graph to route
   * @see BalloonRouter
   */
  private void routeEdges(final LayoutGraph graph) {
    if (usesRouting()) {
      new BalloonRouter(BalloonRouter.DEFAULT_MODE).route(graph);
    }
  }


  /**
   * @param node             reference node in graph
   * @param node2SubtreeBox  bounding boxes of the subtrees
   * @param fwd              direction flag
   * @return                 node cursor for neighbors of argument ordered
   *                         by the area of their boxes, largest first.
   */
  private static Cursor sortedNeighbors(final Node2 node,
                                        final DataMap node2SubtreeBox,
                                        final boolean fwd) {
    final NodeList2 result = new NodeList2(sideCursor(node, fwd));
    result.sort(new Comparator() {
      public int compare(final Object n1, final Object n2) {
        // The arguments are swapped so the largest area comes first.
        return DoubleUtils.compare(area((Offset) node2SubtreeBox.get(n2)),
            area((Offset) node2SubtreeBox.get(n1)));
      }
    });
    return result.cursor();
  }


  /**
   * For each node, groups the neighbors whose combined boxes fit and tries
   * to move them with {@link #tryMoveChain} until one move succeeds.
   * @param graph          the main layout graph under consideration
   * @param nodes          pending nodes
   * @param costs          node2subtree bounding box
   * @param fwd            direction flag
   * @return               true if a move succeeded
   */
  private boolean tryCompactAll(final LayoutGraph graph,
                                final NodeList2 nodes,
                                final NodeMap costs,
                                final boolean fwd) {
    boolean result = false;
    final BalloonModel model = new BalloonModel(graph);
    for (Cursor nds = nodes.cursor(); nds.valid(); nds.next()) {
      final Node2 node = nds.current();
      final Margins pad = computeBorder(node, model, null);
      Offset packed = null;
      final NodeList2 group = new NodeList2();
      // Greedy packing: neighbors are tried largest first, and any neighbor whose added box would
      // overflow is skipped. Smaller ones can still join the group.
      for (Cursor sorted = sortedNeighbors(node, costs, fwd); sorted
              .valid(); sorted.next()) {
        final Node2 small = sorted.current();
        final Offset grown = combineBounds(packed, (Offset) costs.get(small));
        if (fitsWithin(expandBounds(grown, pad))) {
          group.add(small);
          packed = grown;
        }
      }
      // Only one move is made per call. Once a move succeeds, the "!result" condition skips the
      // groups of all later nodes.
      while (!group.isEmpty() && !result) {
        result = tryMoveChain(graph, node, group, fwd);
        group.reset();
      }
    }
    model.clear();
    return result;
  }


  /**
   * Computes the bounds of two boxes placed side by side or one above the
   * other, or their union if they intersect.
   * @param rect1  first bounds rectangle parameter, or null.
   * @param rect2  second bounds rectangle parameter.
   * @return the combined bounds.
   */
  private static Offset combineBounds(final Offset rect1, 
                                        final Offset rect2) {
    // gap between the two boxes
    final double vms = MARGIN;
    Offset result;
    if (rect1 == null) {
      result = rect2;
    } else {
      if (Offset.intersects(rect1, rect2)) {
        result = unionRect(rect1, rect2);
      } else {
        double h, w;
        // horz is true when the boxes are separated along the x axis. Otherwise they are stacked
        // vertically. The combined box keeps the origin of rect1.
        boolean horz = (rect1.getX() + rect1
                .getWidth() <= rect2.getX() || rect2.getX() + rect2
                .getWidth() <= rect1.getX());
        if (horz) {
          // For example, widths 100 and 50 with heights 40 and 80 give 100 + 50 + 30 = 180 by 80.
          w = rect1.getWidth() + rect2.getWidth() + vms;
          h = Math.max(rect1.getHeight(), rect2.getHeight());
        } else {
          w = Math.max(rect1.getWidth(), rect2.getWidth());
          h = rect1.getHeight() + rect2.getHeight() + vms;
        }
        result = new Offset(rect1.getX(), rect1.getY(), w, h);
      }
    }
    return result;
  }


  /**
   * @param rect           rectangular bounding box
   * @return               area of the box
   */
  private static double area(final Offset rect) {
    return rect.getWidth() * rect.getHeight();
  }


  /**
   * Copies the subtree of the node together with its chain of side
   * neighbors and, if the copy fits after dropping leading nodes, removes
   * the subtree from the graph.
   * @param graph          the main layout graph under consideration
   * @param node           the node whose subtree is moved
   * @param chain          neighbors of the node to start the subtree from
   * @param fwd            direction flag
   * @return               true if the copy fits and was added to the results
   */
  private boolean tryMoveChain(final LayoutGraph graph,
                               final Node2 node,
                               final NodeList2 chain,
                               final boolean fwd) {
    boolean result = false;
    final boolean isControl = !hasSideNeighbor(node, fwd)
            && sideDegree(node, fwd) == 1;
    final boolean nMove = owner.allowsMove() && !isControl;
    final NodeList2 closure = collectChain(node, chain, fwd);
    // The "&&" binds first. The method gives up on fewer than 2 nodes, or on exactly 2 nodes when
    // moving is allowed.
    if (nMove && closure.size() == 2 || closure.size() < 2) {
      return false;
    }
    final NodeList2 stringer = walkSide(node, owner.getChainLimit(), fwd);
    final LayoutGraph result2 = copyWithExtra(graph, closure, stringer, false);
    Node2 front = ShortestPathTools.findSource(result2);
    Node2 current = front;
    for (Cursor chainCursor = stringer.cursor(); chainCursor.valid(); chainCursor
            .next()) {
      owner.attachNode(current, chainCursor.current());
      current = sideCursor(current, fwd).current();
    }
    if (!isControl) {
      owner.attachNode(current, node);
    }
    if (usesRouting()) {
      owner.prepare(result2);
    }
    owner.refresh(result2);
    // drop leading nodes of the copy until it fits
    int i = 0;
    // At most stringer.size() leading nodes are dropped. The front moves to the next side node
    // each time.
    while (i < stringer.size() && !owner.isFeasible(result2)) {
      final Node2 next = sideCursor(front, fwd).current();
      result2.removeNode(front);
      front = next;
      i++;
    }
    final boolean fits = owner.isFeasible(result2);
    if (fits) {
      results.add(result2);
      owner.acceptResult(result2);
      result = true;
      for (Cursor chainCursor = closure.cursor(); chainCursor.valid(); chainCursor
          .next()) {
        final Node2 curr = chainCursor.current();
        if (isControl || curr != node) {
          graph.removeNode(curr);
        }
      }
      // The inserted node is added to the group of the node it is connected to.
      if (owner.allowsMove() && !isControl) {
        final Node2 node2 = owner.insertNode(graph, current);
        graph.addNode(node2, graph.getGroup(node));
        placeEdge(graph, node2, node, current, fwd);
      }
      return result;
    }
    return result;
  }


  /**
   * For each node, splits off the subtree of its neighbor with the largest
   * box if the copy of that subtree fits.
   * @param graph          the main layout graph under consideration
   * @param nodes          pending nodes
   * @param costs          node2subtree bounding box
   * @param fwd            direction flag
   * @return               true if a subtree was split off
   */
  private boolean tryContract(final LayoutGraph graph,
                              final NodeList2 nodes,
                              final NodeMap costs,
                              final boolean fwd) {
    boolean result = false;
    final BalloonModel model = new BalloonModel(graph);
    for (Cursor nds = nodes.cursor(); nds.valid(); nds.next()) {
      // This takes the neighbor with the largest box, or null when the node has no side neighbor.
      final Node2 node = sortedNeighbors(nds.current(), costs, fwd).current();
      final NodeList2 orphan = node == null ? null : collectNodes(node, fwd);
      if (node != null && orphan.size() > 1) {
        final LayoutGraph result2 = copySubgraph(graph, orphan, false);
        final Node2 front = ShortestPathTools.findSource(result2);
        final Edge e = sideEdge(node, !fwd);
        final EdgeRecord er = nodeInfo.getEdgeRecord(e);
        final Edge d = nodeInfo.getEdge(er.getKey());
        final Node2 sibling = sideNeighbor(node, !fwd);
        final Node2 front2 = owner.splitEdge(result2, new EdgeList(e), sibling);
        owner.connect(result2, front2, front, d, fwd);
        if (usesRouting()) {
          owner.prepare(result2);
        }
        owner.refresh(result2);
        if (owner.isFeasible(result2)) {
          results.add(result2);
          owner.acceptResult(result2);
          result = true;
          // The main graph is split only after the copy fits. The new edge is connected with !fwd,
          // the opposite orientation of the one in the copy.
          final Node2 node2 = owner.splitEdge(graph, new EdgeList(e), node);
          owner.connect(graph, node2, sibling, d, !fwd);
          final NodeRecord tn = nodeInfo.getNodeRecord(node2);
          final NodeRecord bn = nodeInfo.getNodeRecord(front2);
          // The records are cross-linked as in mirrorEdges: each split node is linked to the
          // partner of the other.
          owner.link(bn, tn.getPartner());
          owner.link(tn, bn.getPartner());
          // The orphan nodes, including the node itself, are removed only after its side edge e
          // has been used for the split.
          for (Cursor rn = orphan.cursor(); rn.valid(); rn.next()) {
            graph.removeNode(rn.current());
          }
        }
      }
    }
    model.clear();
    return result;
  }


  /**
   * Follows side neighbors from the node for at most the given number of
   * steps.
   * @param node           start node
   * @param chainLimit     maximum number of nodes to collect
   * @param fwd            direction flag
   * @return               the nodes passed, not including the start node
   */
  private static NodeList2 walkSide(final Node2 node,
                                    final int chainLimit,
                                    final boolean fwd) {
    final NodeList2 stringer = new NodeList2();
    Node2 current = node;
    // A zero or negative limit gives an empty list.
    for (int i = 0; i < chainLimit && hasSideNeighbor(current, fwd); i++) {
      current = sideNeighbor(current, fwd);
      stringer.append(current);
    }
    return stringer;
  }


  /**
   * Creates an edge through the context; if fwd is false and the edge does
   * not end at the node, {@link LayoutGraph#reverseEdge} is applied to it.
   * @param graph          the graph to be processed
   * @param node           first node handed to the context
   * @param mgr            second node handed to the context
   * @param anchor         third node handed to the context
   * @param fwd            direction flag
   * @return               the created edge
   */
  private Edge placeEdge(final LayoutGraph graph,
                         final Node2 node,
                         final Node2 mgr,
                         final Node2 anchor,
                         final boolean fwd) {
    final Edge edge = owner.createEdge(graph, node, mgr, anchor);
    // The orientation is corrected only when fwd is false.
    if (!fwd && edge.target() != node) {
      graph.reverseEdge(edge);
    }
    return edge;
  }


  /**
   * @param graph          the graph to be cloned
   * @param nodes          first group of nodes to copy
   * @param nodes2         second group of nodes to copy
   * @param active         flag handed to the copy strategy
   * @return                 copy of both groups
   */
  private LayoutGraph copyWithExtra(final LayoutGraph graph,
                                    final NodeList2 nodes,
                                    final NodeList2 nodes2,
                                    final boolean active) {
    final NodeList2 all = new NodeList2(nodes);
    all.addAll(nodes2);
    return copySubgraph(graph, all, active);
  }


  /**
   * @param graph          the graph to be cloned
   * @param nodes          the nodes to copy
   * @param active         flag handed to the copy strategy
   * @return                 copy of the nodes
   */
  private LayoutGraph copySubgraph(final LayoutGraph graph,
                                   final NodeList2 nodes,
                                   final boolean active) {
    return copyGraph(graph, nodes.cursor(), active);
  }


  /**
   * @param graph          the main layout graph under consideration
   * @param nodes2         the nodes to copy
   * @param active         flag handed to the copy strategy
   * @return                 copy of the nodes not contained in the model
   */
  private LayoutGraph copyGraph(final LayoutGraph graph,
                                final Cursor nodes2,
                                final boolean active) {
    // A new balloon model is built for each copy, so nodes in a model are left out every time.
    final GraphCopier copier = new GraphCopier(owner.copyStrategy(active));
    return (LayoutGraph) copier.copy(graph,
            collectUnmarked(graph, nodes2).cursor());
  }


  /**
   * @param graph          the main layout graph under consideration
   * @param nodes2         nodes to filter
   * @return                 the nodes not contained in a balloon model of
   *                       the graph
   */
  private NodeList2 collectUnmarked(final LayoutGraph graph,
                                    final Cursor nodes2) {
    final BalloonModel model = new BalloonModel(graph);
    final NodeList2 result = new NodeList2();
    for (Cursor ndc = nodes2; ndc.valid(); ndc.next()) {
      final Node2 node = ndc.current();
      if (!model.contains(node)) {
        result.add(node);
      }
    }
    model.clear();
    return result;
  }
}
