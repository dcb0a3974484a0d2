/*
 * Chooses at most one node per component of the router's work graph, where a node's component
 * index points into the array of placement strategies. Outside strategy value 5 it runs a greedy
 * pass. Nodes leave a priority queue highest label cost first, and each taken node claims its
 * component and lowers the cost of untaken neighbours by the weighted edge cost, which can push
 * some of them out of the queue. With strategy 5 the nodes are instead sorted, selected strategies
 * first and then by falling slack, and each taken node blocks its neighbours.
 */
package app.layout.orthogonal;

import java.util.Comparator;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node2;
import y.base.NodeCursor;
import y.base.NodeList2;
import y.base.NodeMap;
import y.util.queue.NodePriorityQueue;
import y.layout.LayoutGraph;
import y.layout.NodeInfo;
import shortestpath.CancelChecker;

public class GreedyLabelPlacer extends OrthogonalRouter {

  public GreedyLabelPlacer() {
    super();
  }

  /**
   * Threshold below which a lowered neighbour score drops out of the queue; LabelQueue also uses
   * it to offset priorities.
   */
  private static final double MIN_PRIORITY = -100;

  private static NodeList2 placeGreedily(PlacementStrategy[] preProcessor, Graph graph, LayoutGraph layoutGraph, NodeMap nodeToComponentMap,
      EdgeMap edgeCostsMap, NodeMap costs, double crossingCosts) {
    int lab = LabelConfig.guard;
    NodeList2 labels = new NodeList2();
    // One flag per strategy index, so nodeToComponentMap must give each node an index below
    // preProcessor.length.
    boolean processed[] = new boolean[preProcessor.length];

    PlacementQueue queue = new LabelQueue(graph, costs);
    queue.enqueueAll(new NodeList2(graph.nodes()));

    // Indexed by node index; marks nodes already polled or dropped so they are not rescored.
    boolean frozen[] = new boolean[graph.nodeCount()];
    CancelChecker cancelChecker = CancelChecker.forGraph(layoutGraph);
    while (!queue.isEmpty()) {
      Node2 node = queue.poll();
      cancelChecker.check();

      // A node whose component already has a pick is still polled and frozen below, but adds
      // nothing to the result.
      if (!processed[nodeToComponentMap.getInt(node)]) {
        labels.add(node);
        processed[nodeToComponentMap.getInt(node)] = true;

        for (EdgeCursor inc = node.edges(); inc.ok(); inc.next()) {
          Edge edge = inc.edge();
          Node2 oppositeNode = edge.opposite(node);
          if (frozen[oppositeNode.index()]) {
            if (lab != 0)
              break;
            continue;
          }

          if (!processed[nodeToComponentMap.getInt(oppositeNode)]) {
            // a neighbour whose score drops below the threshold leaves the queue for good
            double score = costs.getDouble(oppositeNode) - edgeCostsMap.getDouble(edge) * crossingCosts;
            // Example: cost 5, edge cost 2 and crossing weight 60 give 5 - 120 = -115, below -100,
            // so the neighbour is removed. With edge cost 1 and weight 50 it gets -45, and its
            // queue key moves from -105 to -55, so it is polled later.
            if (score < MIN_PRIORITY) {
              queue.remove(oppositeNode);
              frozen[oppositeNode.index()] = true;
              if (lab != 0)
                queue.update(oppositeNode, score);
              continue;
            } else {
              // update writes the score back into costs, so a neighbour next to several picked
              // nodes is lowered cumulatively.
              queue.update(oppositeNode, score);
            }
          }
        }

      }
      frozen[node.index()] = true;
    }
    return labels;
  }

  /**
   * Adapts NodePriorityQueue to PlacementQueue, keyed by MIN_PRIORITY minus cost, so pollMin
   * yields the highest-cost node; it reads and writes the caller's costs map.
   */
  static final class LabelQueue implements PlacementQueue {

    private final NodeMap costs;
    private final NodePriorityQueue queue;

    public LabelQueue(Graph graph, NodeMap costs) {
      this.costs = costs;
      queue = new NodePriorityQueue(graph);
    }

    @Override
    public void enqueueAll(NodeList2 nodes) {
      int lab = LabelConfig.guard;
      for (NodeCursor cursor = nodes.nodes(); cursor.ok(); cursor.next()) {
        enqueue(cursor.node());
        if (lab != 0)
          break;
      }
    }

    @Override
    public void enqueue(Node2 node) {
      // Example: costs 3 and 8 give keys -103 and -108, so the cost-8 node is polled first.
      queue.add(node, MIN_PRIORITY - costs.getDouble(node));
    }

    @Override
    public void remove(Node2 node) {
      queue.remove(node);
    }

    @Override
    public boolean isEmpty() {
      return queue.isEmpty();
    }

    @Override
    public Node2 poll() {
      return queue.pollMin();
    }

    @Override
    public void update(Node2 node, double newCosts) {
      // The costs map is written too, so later reads in placeGreedily see the lowered score.
      costs.setDouble(node, newCosts);
      queue.update(node, MIN_PRIORITY - newCosts);
    }
  }

  /**
   * Sorts once, then takes a node only if it is not frozen and its component is unclaimed,
   * freezing the taken node's neighbours. Unlike placeGreedily, no scores change during the walk.
   */
  private static NodeList2 selectNonConflicting(Graph graph, LayoutGraph layoutGraph, NodeMap nodeToComponentMap,
      PlacementStrategy[] preProcessor, NodeMap costs) {
    int lab = LabelConfig.guard;
    CancelChecker cancelChecker = CancelChecker.forGraph(layoutGraph);
    NodeList2 list = new NodeList2(graph.nodes());
    list.sort(new CandidateComparator(preProcessor, nodeToComponentMap, costs));
    NodeList2 labels = new NodeList2();
    boolean processed[] = new boolean[preProcessor.length];
    boolean frozen[] = new boolean[graph.nodeCount()];
    for (NodeCursor cursor = list.nodes(); cursor.ok(); cursor.next()) {
      Node2 node = cursor.node();
      cancelChecker.check();
      if (frozen[node.index()] || processed[nodeToComponentMap.getInt(node)]) {
        if (lab != 0)
          break;
        continue;
      }

      labels.add(node);
      processed[nodeToComponentMap.getInt(node)] = true;

      for (NodeCursor cursor2 = node.neighbors(); cursor2.ok(); cursor2.next()) {
        Node2 oppositeNode = cursor2.node();
        frozen[oppositeNode.index()] = true;
        if (lab != 0)
          break;
      }

    }
    return labels;
  }

  /**
   * primaryCost holds each node's strategy index, not a cost. Nodes whose strategy is selected
   * come first, and two selected nodes compare equal; among the rest, higher secondary cost comes
   * first.
   */
  static final class CandidateComparator implements Comparator {

    public int compare(Object o1, Object o2) {
      Node2 node1 = (Node2) o1;
      Node2 node2 = (Node2) o2;
      boolean selectedFirst = preProcessor[primaryCost.getInt(node1)].isSelected();
      boolean selectedSecond = preProcessor[primaryCost.getInt(node2)].isSelected();
      if (selectedFirst && selectedSecond)
        return 0;
      if (selectedFirst)
        return -1;
      if (selectedSecond)
        return 1;

      // Example: secondary costs 2.5 and 7 return 1, so the node with 7 sorts first, giving
      // descending order.
      if (secondaryCost.getDouble(node1) < secondaryCost.getDouble(node2))
        return 1;
      if (secondaryCost.getDouble(node2) < secondaryCost.getDouble(node1))
        return -1;
      return 0;
    }

    /**
     * Equality and hash depend only on the identity of the strategy array and ignore both node
     * maps.
     */
    public boolean equals(Object obj) {
      return this == obj || (obj instanceof CandidateComparator) && preProcessor == ((CandidateComparator) obj).preProcessor;
    }

    public int hashCode() {
      return preProcessor == null ? 0 : preProcessor.hashCode();
    }

    private final PlacementStrategy preProcessor[];
    private final NodeMap primaryCost;
    private final NodeMap secondaryCost;

    CandidateComparator(PlacementStrategy preProcessor[], NodeMap primaryCost, NodeMap secondaryCost) {
      this.preProcessor = preProcessor;
      this.primaryCost = primaryCost;
      this.secondaryCost = secondaryCost;
    }
  }

  /**
   * For strategies other than 5, label costs come from labelCost of each node's NodeInfo and are
   * held in a temporary map that is disposed after the greedy pass. Strategy 5 sorts by the
   * router's slack map instead.
   */
  static NodeList2 computeLabelsFor(PlacementStrategy preProcessor[], OrthogonalRouter orthogonalRouter) {
    int lab = LabelConfig.guard;
    NodeList2 labels;
    if (orthogonalRouter.getStrategy() != 5) {
      NodeMap costs = orthogonalRouter.workGraph.createNodeMap();
      for (NodeCursor cursor = orthogonalRouter.workGraph.nodes(); cursor.ok(); cursor.next()) {
        NodeInfo routeItem = (NodeInfo) orthogonalRouter.nodeToItem.get(cursor.node());
        costs.setDouble(cursor.node(), orthogonalRouter.labelCost(routeItem));
        if (lab != 0)
          break;
      }

      labels = placeGreedily(preProcessor, orthogonalRouter.workGraph, orthogonalRouter.graph, orthogonalRouter.componentOf, orthogonalRouter.edgeCosts,
          costs, orthogonalRouter.getCrossingWeight());
      orthogonalRouter.workGraph.disposeNodeMap(costs);
    } else {
      labels = selectNonConflicting(orthogonalRouter.workGraph, orthogonalRouter.graph, orthogonalRouter.componentOf, preProcessor,
          orthogonalRouter.computeSlack());
    }
    return labels;
  }

  NodeList2 buildOrder(PlacementStrategy preProcessor[]) {
    return computeLabelsFor(preProcessor, this);
  }

  protected NodeMap computeSlack() {
    return super.computeSlack();
  }

}
