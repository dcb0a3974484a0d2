package app.layout.orthogonal;

import y.base.DataAcceptor;
import y.base.DataMap;
import y.base.EdgeCursor;
import y.base.Node2;
import y.base.NodeCursor;
import y.geom.LineSegment;
import y.geom.Offset;
import y.geom.SegmentCursor;
import y.layout.LayoutGraph;

/**
 * Rates the free room around each node: the cells of a grid within the padding around the node's
 * box that no other node, grown by the spacing, covers and, unless edges may be rerouted, no edge
 * path crosses. With preferStraight only the cells beside a side of the node count, not those off
 * its corners; with preferShort a cell counts the less the farther it lies from the node. The gain
 * map gets each node's rating.
 */
class CostAccumulator {

  /**
   * Must be positive: the cell loops in compute advance by it.
   */
  private double gridSize = 5;
  private double padding;
  private double spacing;
  private boolean preferStraight;
  private boolean preferShort;
  private boolean reroute;

  void setGridSize(double gridSize) {
    this.gridSize = gridSize;
  }

  void setPadding(double padding) {
    this.padding = padding;
  }

  void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  void setPreferStraight(boolean preferStraight) {
    this.preferStraight = preferStraight;
  }

  void setPreferShort(boolean preferShort) {
    this.preferShort = preferShort;
  }

  void setReroute(boolean reroute) {
    this.reroute = reroute;
  }

  void compute(LayoutGraph graph, DataMap gainMap) {
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Node2 node = nc.node();
      Offset box = graph.getBoundingBox(node);
      double gain = 0;
      // Cell centres start half a cell in from the padded edge. Example: x 0, width 10, padding 5,
      // grid 5 gives -2.5, 2.5, 7.5 and 12.5.
      for (double x = box.x - padding + gridSize / 2; x < box.x + box.width + padding; x += gridSize) {
        for (double y = box.y - padding + gridSize / 2; y < box.y + box.height + padding; y += gridSize) {
          boolean besideX = x >= box.x && x <= box.x + box.width;
          boolean besideY = y >= box.y && y <= box.y + box.height;
          // Cells on the node never count; the cheap tests come first, so isBlocked runs only for
          // cells that could still count.
          if (besideX && besideY || preferStraight && !besideX && !besideY || isBlocked(graph, node, x, y)) continue;
          // The gap from the cell to the box, 0 along an axis where the cell lies beside it. A
          // cell 3 right of and 4 below a corner is 5 away, and with grid 5 adds 1 / (1 + 1) =
          // 0.5.
          double distance = Math.hypot(besideX ? 0 : Math.min(Math.abs(x - box.x), Math.abs(x - box.x - box.width)),
              besideY ? 0 : Math.min(Math.abs(y - box.y), Math.abs(y - box.y - box.height)));
          gain += preferShort ? 1 / (1 + distance / gridSize) : 1;
        }
      }
      ((DataAcceptor) gainMap).setDouble(node, gain);
    }
  }

  private boolean isBlocked(LayoutGraph graph, Node2 node, double x, double y) {
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      Offset other = graph.getBoundingBox(nc.node());
      // Other nodes are grown by the spacing on every side with inclusive bounds; the node being
      // rated is skipped.
      if (nc.node() != node && x >= other.x - spacing && x <= other.x + other.width + spacing && y >= other.y - spacing
          && y <= other.y + other.height + spacing) return true;
    }
    // With reroute the cursor is null, so edge paths are never tested.
    for (EdgeCursor ec = reroute ? null : graph.edges(); ec != null && ec.ok(); ec.next()) {
      for (SegmentCursor sc = graph.getPath(ec.edge()).segments(); sc.ok(); sc.next()) {
        LineSegment s = sc.segment();
        // A cell is blocked where a segment passes within half a cell of its centre.
        if (LabelDistances.pointSegmentDistance(s.getStart().x, s.getEnd().x, s.getStart().y, s.getEnd().y, x, y) <= gridSize / 2) return true;
      }
    }
    return false;
  }
}
