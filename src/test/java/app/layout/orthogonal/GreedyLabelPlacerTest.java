package app.layout.orthogonal;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node2;
import y.base.ObjectMap;
import y.base.PointList;
import y.geom.OrientedBox;
import y.geom.OrientedRectangle;
import y.geom.Size;
import y.layout.Bends;
import y.layout.DefaultLayoutGraph;
import y.layout.EdgeLabelLayout;
import y.layout.Label;
import y.layout.LabelLayoutKeys;
import y.layout.LabelSolver;
import y.layout.LabelStyle;
import y.layout.NodeLayout;
import y.layout.PlacedLabelCandidate;
import y.util.Maps;

class GreedyLabelPlacerTest {

  // an edge label model whose parameter k puts the label's upper left corner at corners[k]
  static final class Corners implements LabelSolver {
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
      for (int k = 0; k < corners.length; k++) {
        Integer p = Integer.valueOf(k);
        candidates.add(new PlacedLabelCandidate(createBox(label.getBox().size(), path, source, target, p), p, label, label.getStyle().getMargin()));
      }
      return candidates;
    }
  }

  static final class TestLabel implements EdgeLabelLayout {
    private final LabelSolver solver;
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
}
