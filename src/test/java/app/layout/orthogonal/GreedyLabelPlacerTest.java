/*
 * Tests the greedy label placer on labels whose candidates collide with each other or with nodes.
 * Corners is an edge label model whose places are fixed upper left corners, one per parameter
 * index. TestLabel is an edge label layout that records the parameter and box the placer picks;
 * LabelModelPlacementTest reuses both. Each test registers labels under the edge or node label
 * layout key, runs doLayout and reads the chosen parameter or box back.
 */
package app.layout.orthogonal;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node2;
import y.base.ObjectMap;
import y.base.PointList;
import y.geom.OrientedBox;
import y.geom.OrientedRectangle;
import y.geom.Point;
import y.geom.Size;
import y.layout.Bends;
import y.layout.DefaultLayoutGraph;
import y.layout.EdgeLabelLayout;
import y.layout.FixedEdgeLabel;
import y.layout.Label;
import y.layout.LabelLayoutKeys;
import y.layout.LabelSolver;
import y.layout.LabelStyle;
import y.layout.LabelSpec;
import y.layout.NodeLayout;
import y.layout.PlacedLabelCandidate;
import y.layout.SimpleLabelSpec;
import y.util.Maps;

class GreedyLabelPlacerTest {

  // an edge label model whose parameter k puts the label's upper left corner at corners[k]
  static final class Corners implements LabelSolver {
    /**
     * One {x, y} pair per place; getLabelPlacement needs an Integer parameter from 0 to
     * corners.length - 1 to index it.
     */
    private final double[][] corners;

    Corners(double[][] corners) {
      this.corners = corners;
    }

    public OrientedBox getLabelPlacement(Size size, Bends path, NodeLayout source, NodeLayout target, Object parameter) {
      double[] c = corners[((Integer) parameter).intValue()];
      return new OrientedBox(c[0], c[1], size.width, size.height);
    }

    public Object defaultParameter() {
      return Integer.valueOf(0);
    }

    public PointList createCandidates(Label label, Bends path, NodeLayout source, NodeLayout target) {
      PointList candidates = new PointList();
      // Candidates follow the array order, each with its index as parameter and with the margin of
      // the label's style.
      for (int k = 0; k < corners.length; k++) {
        Integer p = Integer.valueOf(k);
        candidates.add(new PlacedLabelCandidate(createBox(label.getBox().size(), path, source, target, p), p, label, label.getStyle().getMargin()));
      }
      return candidates;
    }
  }

  static final class TestLabel implements EdgeLabelLayout {
    private final LabelSolver solver;
    /**
     * Null until the placer or the test sets it.
     */
    private Object parameter;
    private OrientedBox box = new OrientedBox(0, 0, 40, 20);

    TestLabel(LabelSolver solver) {
      this.solver = solver;
    }

    public LabelSolver getSolver() {
      return solver;
    }

    public Object getParameter() {
      return parameter;
    }

    public void setParameter(Object parameter) {
      this.parameter = parameter;
    }

    public OrientedBox getBox() {
      return box;
    }

    public void setBox(OrientedRectangle box) {
      this.box = new OrientedBox(box);
    }

    public LabelStyle getStyle() {
      return () -> 0;
    }
  }

  /**
   * The upper label's first place (90, 20) spans x 90..130, y 20..40. The lower label's only place
   * spans x 100..140, y 30..50, so the two overlap in x 100..130, y 30..40. The placer therefore
   * gives the upper label its second place (90, -10) and leaves the lower one at its single
   * candidate.
   */
  @Test
  void labelsWhoseBestCandidatesOverlapEndApartAndASingleCandidateIsKept() {
    DefaultLayoutGraph graph = new DefaultLayoutGraph();
    Node2 a = graph.createNode(), b = graph.createNode(), c = graph.createNode(), d = graph.createNode();
    graph.setLocation(b, 200, 0);
    graph.setLocation(c, 0, 60);
    graph.setLocation(d, 200, 60);
    // two horizontal edges, along y = 15 and y = 75
    Edge upper = graph.createEdge(a, b), lower = graph.createEdge(c, d);
    // the upper label's best place, below its edge, overlaps the lower label's only place
    TestLabel first = new TestLabel(new Corners(new double[][] {{90, 20}, {90, -10}}));
    TestLabel second = new TestLabel(new Corners(new double[][] {{100, 30}}));
    ObjectMap labels = Maps.createHashedMap();
    labels.set(upper, new EdgeLabelLayout[] {first});
    labels.set(lower, new EdgeLabelLayout[] {second});
    graph.addDataProvider(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY, labels);

    new GreedyLabelPlacer().doLayout(graph);

    assertEquals(Integer.valueOf(1), first.getParameter());
    assertEquals(Integer.valueOf(0), second.getParameter());
    assertEquals(-10, first.getBox().getBounds().y);
    assertEquals(30, second.getBox().getBounds().y);
  }

  // the fixed edge label model under the name labels give their model
  static final class Fixed extends FixedEdgeLabel implements LabelSolver {
  }

  private static Node2 node(DefaultLayoutGraph graph, double x, double y, double w, double h) {
    Node2 node = graph.createNode();
    graph.setSize(node, w, h);
    graph.setLocation(node, x, y);
    return node;
  }

  /**
   * The edge label's first place spans x 135..175, y 50..70 and reaches 5 into the node at (170,
   * 65) both ways, so its second place (135, -25), clear of every node, is chosen. The fixed
   * label's one place covers node c, but it is kept all the same.
   */
  @Test
  void labelsLeaveOtherNodesWhileAFreePlaceIsLeftAndTheOnlyPlaceIsKept() {
    DefaultLayoutGraph graph = new DefaultLayoutGraph();
    Node2 owner = node(graph, 500, 0, 40, 30);
    node(graph, 500, -40, 40, 35);
    node(graph, 170, 65, 40, 20);
    Node2 a = node(graph, 0, 0, 30, 30), b = node(graph, 300, 0, 30, 30);
    Node2 c = node(graph, 0, 200, 30, 30), d = node(graph, 300, 200, 30, 30);
    // the edge label's nearer place (135, 50) just overlaps the corner of the node at (170, 65), its
    // other place is free
    TestLabel free = new TestLabel(new Corners(new double[][] {{135, 50}, {135, -25}}));
    // the fixed label's only place lies on its source node and its edge
    TestLabel fixed = new TestLabel(new Fixed());
    // The expected corner (5, 205) is this offset from c's centre (15, 215), so the 40 x 20 label
    // lies over c and its edge.
    fixed.setParameter(new Point(-10, -10));
    ObjectMap labels = Maps.createHashedMap();
    labels.set(graph.createEdge(a, b), new EdgeLabelLayout[] {free});
    labels.set(graph.createEdge(c, d), new EdgeLabelLayout[] {fixed});
    graph.addDataProvider(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY, labels);
    // the node label's north place (505, -12) lies on the node at (500, -40); its other seven are free
    SimpleLabelSpec nodeLabel = new SimpleLabelSpec();
    nodeLabel.setModel(new y.h.zc(255, 2));
    // 30 x 10 with the up vector (0, -1) of an upright box.
    nodeLabel.setBox(new OrientedRectangle(0, 0, 30, 10, 0, -1));
    ObjectMap nodeLabels = Maps.createHashedMap();
    nodeLabels.set(owner, new LabelSpec[] {nodeLabel});
    graph.addDataProvider(LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY, nodeLabels);

    new GreedyLabelPlacer().doLayout(graph);

    // north west, the next place
    assertEquals(468, nodeLabel.box().getBounds().x);
    // The chosen box spans x 468..498, y -12..-2 and ends left of x 500, so it is clear of the
    // owner and of the node above it, which reaches down to y -5.
    assertEquals(-12, nodeLabel.box().getBounds().y);
    assertEquals(-25, free.getBox().getBounds().y);
    // c spans x 0..30 and y 200..230, so the corner (5, 205) keeps the fixed label on its node.
    assertEquals(5, fixed.getBox().getBounds().x);
    assertEquals(205, fixed.getBox().getBounds().y);
  }
}
