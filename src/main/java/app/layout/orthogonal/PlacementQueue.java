package app.layout.orthogonal;

import y.base.Node2;
import y.base.NodeList2;

/**
 * The queue the greedy label placement takes candidates from, best score first.
 */
interface PlacementQueue {
  void enqueueAll(NodeList2 nodes);

  void enqueue(Node2 node);

  void remove(Node2 node);

  boolean isEmpty();

  Node2 poll();

  /**
   * Changes the score of a node already queued, so poll sees its new rank.
   */
  void update(Node2 node, double newCosts);
}
