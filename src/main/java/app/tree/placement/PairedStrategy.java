/*
 * Sequencer that delegates styling to a primary sequencer and builds bundles that group a node's
 * outgoing edges. assignNodes sorts the node's out-edges by their edge-group data, inserts a 1x1
 * intermediate node per group, moves the group's edges onto it and tags it with the secondary
 * sequencer. routeBundle reverses this: it moves each edge back to the original node, prefixes its
 * points with the path through the intermediate node and deletes that node. routeBundle relies on
 * the structure assignNodes built, so assignNodes must run first.
 */
package app.tree.placement;

import y.layout.LayoutGraph;
import y.layout.LayoutKeys;
import y.layout.PortConstraint;

public class PairedStrategy implements Sequencer {
  private final Sequencer primary;
  private final Sequencer secondary;

  public PairedStrategy(Sequencer primary, Sequencer secondary) {
    this.primary = primary;
    this.secondary = secondary;
  }

  public void applyTo(y.base.Node node, y.base.DataAcceptor style) {
    this.primary.applyTo(node, style);
  }

  public NodeSequencer.Style resolveStyle(
      y.base.DataMap earlyLabel,
      y.base.DataMap lateLabel,
      LayoutGraph source,
      y.base.Node node,
      byte orientation) {
    return this.primary.resolveStyle(earlyLabel, lateLabel, source, node, orientation);
  }

  /**
   * The builder keeps the owner so it can hand the secondary sequencer to each intermediate node.
   */
  public Bundle createBundle(NodeSequencer sourceView, LayoutGraph graph, y.base.Node edge) {
    return new BundleBuilder(sourceView, graph, edge, this);
  }

  private Sequencer getSecondary() {
    return this.secondary;
  }

  private static class BundleBuilder implements Bundle {
    private final NodeSequencer sourceView;
    private final LayoutGraph builder;
    private final y.base.Node edge;
    private final PairedStrategy owner;

    public BundleBuilder(
        NodeSequencer sourceView, LayoutGraph builder, y.base.Node edge, PairedStrategy owner) {
      this.sourceView = sourceView;
      this.builder = builder;
      this.edge = edge;
      this.owner = owner;
    }

    public void assignNodes(
        y.base.DataAcceptor outputBundle, y.base.DataAcceptor style, y.base.DataAcceptor constraint) {
      boolean guard =
          LoopGuard.enabled;
      if (this.edge.outDegree() > 0) {
        y.base.DataMap groupKey = this.builder.getDataMap(LayoutKeys.EDGE_GROUP_KEY);
        y.base.EdgeList sortedEdges = EdgeGroups.sortedOutEdges(this.edge, groupKey);
        Object lastGroup = null;
        y.base.Node bundleNode = null;
        y.base.EdgeCursor cursor = sortedEdges.edges();
        do {
          if (!cursor.ok()) break;
          y.base.Edge current = cursor.edge();
          Object group = EdgeGroups.groupOf(current, groupKey);
          // each new group gets its own intermediate bundle node
          if (group == null || !group.equals(lastGroup)) {
            lastGroup = group;
            bundleNode = this.builder.createNode();
            y.base.Edge bundleEdge = this.builder.createEdge(this.edge, bundleNode);
            // The bundle edge takes its source point and port constraint from the first edge of
            // its group.
            this.builder.setSourcePoint(bundleEdge, this.builder.getSourcePoint(current));
            this.sourceView.getPortConstraintMap().set(bundleEdge, PortConstraint.getSourceConstraint(this.builder, current));
            this.builder.setSize(bundleNode, new y.geom.Size(1.0, 1.0));
            outputBundle.set(bundleNode, this.owner.getSecondary());
            style.set(bundleNode, new EdgeGroups((byte) 0));
          }
          // Only the source changes to the bundle node; the target is kept, and the source offset
          // is reset so the edge leaves from the bundle node's center.
          this.builder.changeEdge(current, bundleNode, bundleNode.lastOutEdge(), 0, current.target(), current.prevInEdge(), 1);
          this.builder.setSourceOffset(current, y.geom.Point.ORIGIN);
          cursor.next();
          if (guard) break;
        } while (!guard);
      }
    }

    public void routeBundle() {
      boolean guard =
          LoopGuard.enabled;
      y.base.Node source = this.edge;
      // Successors are copied into a list first because removeNode below changes the node's
      // adjacency.
      y.base.Cursor children = new y.base.NodeList(this.edge.successors()).nodes();
      // move the edges back to the source node and merge their paths
      do {
        if (!children.ok()) break;
        y.base.Node child = children.node();
        // The incoming edge's points plus the intermediate node's center form the prefix of every
        // outgoing path, e.g. bends (a, b), center c and edge points (d) become (a, b, c, d).
        y.geom.Point sourcePoint = this.builder.getSourcePoint(child.firstInEdge());
        y.base.PointList path = this.builder.getPoints(child.firstInEdge());
        path.add(this.builder.getCenter(child));
        y.base.Edge next = child.firstOutEdge();
        do {
          if (next == null) break;
          y.base.Edge current = next;
          // The next edge is read before changeEdge moves the current one off this node's out-edge
          // list.
          next = next.nextOutEdge();
          this.builder.changeEdge(current, source, source.lastOutEdge(), 0, current.target(), current.prevInEdge(), 1);
          this.builder.setSourcePoint(current, sourcePoint);
          y.base.PointList points = new y.base.PointList(path);
          points.appendAll(this.builder.getPoints(current).cursor());
          this.builder.setPoints(current, points);
          if (guard) break;
        } while (!guard);
        // Removed only after all its edges are moved away, which also deletes the edge from the
        // source into it.
        this.builder.removeNode(child);
        children.next();
        if (guard) break;
      } while (!guard);
    }
  }
}
