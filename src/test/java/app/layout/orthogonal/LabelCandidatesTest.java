/*
 * Checks the candidate boxes LabelCandidates.createCandidates builds for a node label under a
 * hand-made four-place model, under StandardLabelModel and with no model. cornersOf gives the
 * shared node a size of 60 x 100 at the origin and a 30 x 20 label. It collects each candidate's
 * upper left corner in candidate order and checks that every candidate keeps width 30; the tests
 * compare these corner lists.
 */
package app.layout.orthogonal;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Cursor;
import y.base.Node2;
import y.base.PointList;
import y.geom.Offset;
import y.geom.OrientedRectangle;
import y.geom.Size;
import y.layout.DefaultLayoutGraph;
import y.layout.LabelCandidate;
import y.layout.LabelModel;
import y.layout.LabelSpec;
import y.layout.NodeLayout;
import y.layout.SimpleLabelSpec;
import y.layout.StandardLabelModel;

class LabelCandidatesTest {

  // a node label model with four places: above, right of, below and left of the node, centred
  static final class FourSides implements LabelModel {
    public Object defaultParameter() {
      return Integer.valueOf(0);
    }

    public OrientedRectangle createBox(Size size, NodeLayout node, Object parameter) {
      int k = ((Integer) parameter).intValue();
      double cx = node.getX() + node.getWidth() / 2, cy = node.getY() + node.getHeight() / 2;
      // For the 60 x 100 node at the origin and a 30 x 20 label, the centres are (30, -10), (75,
      // 50), (30, 110) and (-15, 50). Subtracting half the label from each gives the corners (15,
      // -20), (60, 40), (15, 100) and (-30, 40) that the first test expects.
      double[][] centers = {{cx, node.getY() - size.height / 2}, {node.getX() + node.getWidth() + size.width / 2, cy},
          {cx, node.getY() + node.getHeight() + size.height / 2}, {node.getX() - size.width / 2, cy}};
      OrientedRectangle box = new OrientedRectangle(0, 0, size.width, size.height, 0, -1);
      box.setCenter(centers[k][0], centers[k][1]);
      return box;
    }

    /**
     * Picks the place whose centre lies nearest the box's centre; the comparison is strict, so a
     * tie keeps the lower index.
     */
    public Object createParameter(OrientedRectangle box, NodeLayout node) {
      int best = 0;
      for (int k = 1; k < 4; k++) {
        if (createBox(box.size(), node, k).getCenter().distanceTo(box.getCenter().x, box.getCenter().y)
            < createBox(box.size(), node, best).getCenter().distanceTo(box.getCenter().x, box.getCenter().y)) best = k;
      }
      return Integer.valueOf(best);
    }

    public PointList createCandidates(LabelSpec label, NodeLayout node) {
      PointList candidates = new PointList();
      for (int k = 0; k < 4; k++) {
        candidates.add(new LabelCandidate(createBox(label.size(), node, Integer.valueOf(k)), Integer.valueOf(k), label, false));
      }
      return candidates;
    }
  }

  private final DefaultLayoutGraph graph = new DefaultLayoutGraph();
  private final Node2 node = graph.createNode();

  private double[][] cornersOf(LabelModel model) {
    graph.setSize(node, 60, 100);
    SimpleLabelSpec label = new SimpleLabelSpec();
    label.setModel(model);
    label.setBox(new OrientedRectangle(0, 20, 30, 20, 0, -1));
    PointList candidates = LabelCandidates.createCandidates(graph, node, label, null, false);
    double[][] corners = new double[candidates.size()][];
    int i = 0;
    for (Cursor c = candidates.cursor(); c.ok(); c.next()) {
      Offset bounds = ((LabelCandidate) c.current()).box().getBounds();
      assertEquals(30, bounds.width, 1e-9);
      corners[i++] = new double[] {bounds.x, bounds.y};
    }
    return corners;
  }

  @Test
  void aModelWithFourPlacesGivesFourBoxesAroundTheNode() {
    assertArrayEquals(new double[][] {{15, -20}, {60, 40}, {15, 100}, {-30, 40}}, cornersOf(new FourSides()));
  }

  @Test
  void theStandardModelGetsColumnsBesideAndRowsAboveAndBelowTheNode() {
    // The columns sit 4 clear of the node's sides, since -34 + 30 = -4 and 64 = 60 + 4, and step
    // by the label height 20 down the node's 100. The rows sit 4 above and below (-24 + 20 = -4,
    // 104 = 100 + 4) and step by the label width 30 from x -30 to 60, one label width past each
    // side.
    assertArrayEquals(new double[][] {{-34, 0}, {64, 0}, {-34, 20}, {64, 20}, {-34, 40}, {64, 40}, {-34, 60}, {64, 60}, {-34, 80}, {64, 80},
        {-30, -24}, {-30, 104}, {0, -24}, {0, 104}, {30, -24}, {30, 104}, {60, -24}, {60, 104}}, cornersOf(new StandardLabelModel()));
  }

  @Test
  void aLabelWithoutAModelGetsTheSameColumnsAndRowsAsTheStandardModel() {
    assertArrayEquals(cornersOf(new StandardLabelModel()), cornersOf(null));
  }
}
