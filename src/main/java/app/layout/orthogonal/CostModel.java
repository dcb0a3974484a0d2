package app.layout.orthogonal;

import java.util.HashMap;
import java.util.HashSet;

import y.base.Cursor;
import y.base.Edge;
import y.base.Node2;
import y.base.PointList;
import y.geom.LineSegment;
import y.geom.Offset;
import y.geom.OrientedBox;
import y.geom.SegmentCursor;
import y.layout.EdgeOwner;
import y.layout.GraphInvariant;
import y.layout.LayoutGraph;
import y.layout.NodeInfo;
import y.layout.NodeOwner;
import y.layout.Owner;

/**
 * The costs and the worth of the candidates of one run. Each overlap found adds a weighted penalty
 * to the candidate's cost: another label's candidate (bend weight, times the conflict cost), a node
 * (node weight), a node's margins (pad weight), an edge segment (edge weight), and with expanded
 * boxes a node (space weight) or a segment (gap weight); overlaps with a box count by the share of
 * the candidate's bounds they cover. A candidate is worth 1 / (1 + shift * place / count + turn
 * + length * distance / (width + height)): place is its place among the count candidates its label
 * had at the start, turn counts for a box that is not upright, distance is the gap to its node or
 * edge. With a previous invariant the worth is blended with that one's by the profit ratio.
 * overlaps(candidate) tells whether the candidate lies on a node or an edge.
 */
class CostModel implements GraphInvariant {

  private final LayoutGraph graph;
  // candidate -> Integer place in its label's list
  private final HashMap place = new HashMap();
  // candidate -> Integer index of its label
  private final HashMap labelOf = new HashMap();
  // label index -> number of its candidates
  private final int[] count;
  // candidate -> Double worth, once computed
  private final HashMap worth = new HashMap();
  // the candidates found on a node or an edge
  private final HashSet overlapping = new HashSet();

  private double bendWeight, lengthWeight, shiftWeight, turnWeight, padWeight, spaceWeight, edgeWeight, nodeWeight, gapWeight;
  private GraphInvariant previous;
  private double profitRatio;

  CostModel(PlacementStrategy[] pathGroup, LayoutGraph graph, int strategyCount) {
    this.graph = graph;
    // Indexed by each strategy's getIndex(), so every index must be below strategyCount.
    this.count = new int[strategyCount];
    for (int i = 0; i < pathGroup.length; i++) {
      PointList items = pathGroup[i].getItems();
      // A strategy without items is skipped, and its count stays 0.
      if (items == null) continue;
      int k = 0;
      for (Cursor c = items.cursor(); c.ok(); c.next()) {
        // Places run 0, 1, 2 in item order, so the first candidate gets shift 0.
        place.put(c.current(), Integer.valueOf(k++));
        labelOf.put(c.current(), Integer.valueOf(pathGroup[i].getIndex()));
      }
      count[pathGroup[i].getIndex()] = k;
    }
  }

  void setBendWeight(double weight) {
    bendWeight = weight;
  }

  void setLengthWeight(double weight) {
    lengthWeight = weight;
  }

  void setShiftWeight(double weight) {
    shiftWeight = weight;
  }

  void setTurnWeight(double weight) {
    turnWeight = weight;
  }

  void setPadWeight(double weight) {
    padWeight = weight;
  }

  void setSpaceWeight(double weight) {
    spaceWeight = weight;
  }

  void setEdgeWeight(double weight) {
    edgeWeight = weight;
  }

  void setNodeWeight(double weight) {
    nodeWeight = weight;
  }

  void setGapWeight(double weight) {
    gapWeight = weight;
  }

  void setPrevious(GraphInvariant previous) {
    this.previous = previous;
  }

  void setProfitRatio(double profitRatio) {
    this.profitRatio = profitRatio;
  }

  public double evaluate(NodeInfo candidate) {
    // Only the model's own worth is cached; the blend with previous is worked out anew on each
    // call.
    Double known = (Double) worth.get(candidate);
    if (known == null) {
      OrientedBox box = candidate.getBox();
      Integer k = (Integer) place.get(candidate);
      // A candidate not listed at construction gets shift 0, and labelOf is then never read.
      // Example: the third of four candidates has shift 2 / 4 = 0.5.
      double shift = k == null ? 0 : k.intValue() / (double) count[((Integer) labelOf.get(candidate)).intValue()];
      // Only an up vector of exactly (0, -1) counts as upright; any other counts as one full turn.
      double turn = box.getUpX() != 0 || box.getUpY() != -1 ? 1 : 0;
      // The floor of 1 keeps a zero-size box from dividing by zero. Example: a gap of 30 to a 20
      // by 10 box gives 1.
      double length = distanceToOwner(candidate) / Math.max(1, box.getWidth() + box.getHeight());
      known = Double.valueOf(1 / (1 + shiftWeight * shift + turnWeight * turn + lengthWeight * length));
      worth.put(candidate, known);
    }
    double own = known.doubleValue();
    // A ratio of 0 ignores previous; a ratio of 1 uses only previous's value.
    return previous == null ? own : (1 - profitRatio) * own + profitRatio * previous.evaluate(candidate);
  }

  void addCrossingPenalty(NodeInfo candidate, NodeInfo other, double costs) {
    // Both sides of a conflict take the same penalty.
    candidate.addCost(bendWeight * costs);
    other.addCost(bendWeight * costs);
  }

  void addNodeOverlap(NodeInfo candidate, Node2 node, Offset nodeBox) {
    candidate.addCost(nodeWeight * share(candidate.getBox(), nodeBox));
    // Marks the candidate, so LabelConfig.evaluate ranks it below every candidate off nodes and
    // edges.
    overlapping.add(candidate);
  }

  // the part of the candidate that lies in the node's margins but not on the node
  void addLabelMarginOverlap(NodeInfo candidate, Node2 node, Offset nodeBox, Offset marginBox) {
    OrientedBox box = candidate.getBox();
    // Example: a margin share of 0.6 and a node share of 0.25 add 0.35 times the pad weight; the
    // result is never negative.
    candidate.addCost(padWeight * Math.max(0, share(box, marginBox) - share(box, nodeBox)));
  }

  void addBoxOverlap(NodeInfo candidate, OrientedBox expanded, Offset nodeBox) {
    // Weighs the expanded box's share, not the candidate's, and does not mark the candidate as
    // overlapping.
    candidate.addCost(spaceWeight * share(expanded, nodeBox));
  }

  void addSegmentOverlap(NodeInfo candidate, Edge edge, LineSegment segment) {
    // A flat weight, however much of the segment the candidate covers.
    candidate.addCost(edgeWeight);
    overlapping.add(candidate);
  }

  boolean overlaps(NodeInfo candidate) {
    return overlapping.contains(candidate);
  }

  void addBoxSegmentOverlap(NodeInfo candidate, OrientedBox expanded, LineSegment segment) {
    // Unlike the other adders, this one tests for the overlap itself; a miss adds nothing.
    if (OrientedBox.intersectsSegment(expanded, segment, 0)) {
      candidate.addCost(gapWeight);
    }
  }

  // the share of the box's bounds that the rectangle covers
  private static double share(OrientedBox box, Offset rect) {
    Offset b = box.getBounds();
    double w = Math.min(b.x + b.width, rect.x + rect.width) - Math.max(b.x, rect.x);
    double h = Math.min(b.y + b.height, rect.y + rect.height) - Math.max(b.y, rect.y);
    // Example: 10 by 10 bounds with 5 by 4 covered give 0.2. Bounds of zero width or height always
    // give 0, because w and h cannot exceed them, so nothing is divided by zero.
    return w <= 0 || h <= 0 ? 0 : w * h / (b.width * b.height);
  }

  // the gap between the candidate and the node or the edge path of its label, 0 for other owners
  private double distanceToOwner(NodeInfo candidate) {
    Owner owner = candidate.getOwner();
    if (owner instanceof NodeOwner) {
      return LabelDistances.distanceRectToModel(graph.getBoundingBox(graph.getOwnerNode((NodeOwner) owner)), candidate.getBox());
    }
    if (owner instanceof EdgeOwner) {
      // An edge without segments keeps Double.MAX_VALUE, which with a positive length weight
      // drives the worth to about 0.
      double distance = Double.MAX_VALUE;
      for (SegmentCursor sc = graph.getPath(graph.getOwnerEdge((EdgeOwner) owner)).segments(); sc.ok(); sc.next()) {
        distance = Math.min(distance, LabelDistances.distanceModelToSegment(candidate.getBox(), sc.segment()));
      }
      return distance;
    }
    return 0;
  }
}
