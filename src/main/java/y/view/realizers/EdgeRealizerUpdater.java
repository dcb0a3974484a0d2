package y.view.realizers;

import y.base.Edge;
import y.base.EdgeList;
import y.base.Graph;
import y.base.Node;
import y.geom.Point;
import graph.view.EdgeRealizer;
import graph.view.GraphView;

/**
 * Updates the realizer of an edge after the edge has been reconnected.
 * The modifications that are performed on the
 * <code>EdgeRealizer</code> include the following:
 * <ol>
 *   <li>
 *     All bend points are removed if the edge <strong>is not</strong> selected,
 *     the source was reconnected and the two old nodes differ.
 *   </li>
 *   <li>
 *     The source point of the edge is reset to the origin if the
 *     source node has changed.
 *   </li>
 *   <li>
 *     The target point of the edge is reset to the origin if the
 *     target node has changed.
 *   </li>
 * </ol>
 * <p>
 * Nothing is done unless the edge belongs to a <code>GraphView</code>.
 * </p>
 * @see EdgeReconnectHandler
 */
public class EdgeRealizerUpdater implements EdgeReconnectHandler {

  /**
   * Updates the realizer of the specified edge.
   */
  public void updateEdge(Edge edge, boolean reconnectedSource, Node oldSourceNode, Node oldTargetNode) {
    Graph g = edge.getGraph();
    // Realizers exist only in a GraphView, so edges of any other graph, or edges with no graph,
    // are left untouched.
    if (g != null && g instanceof GraphView) {
      boolean selected = CursorHandler.forGraph(g).isSelected(edge);

      // Identity comparison: reconnecting to the same node leaves that end point as it was.
      boolean sourcePointChanged = oldSourceNode != edge.source();
      boolean targetPointChanged = oldTargetNode != edge.target();

      GraphView view = (GraphView) g;
      EdgeRealizer er = view.getEdgeRealizer(edge);

      // bends are cleared only for unselected edges whose old nodes differ
      if (!selected && reconnectedSource && oldSourceNode != oldTargetNode) {
        er.clearBends();
      }
      if (sourcePointChanged) {
        er.setSourcePoint(Point.ORIGIN);
      }
      if (targetPointChanged) {
        er.setTargetPoint(Point.ORIGIN);
      }
      // The change event fires after bends and end points are reset, so listeners see the new
      // geometry.
      view.fireEdgesChanged(new EdgeList(edge).edges());
    }
  }
}
