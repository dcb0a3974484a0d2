/*
 * Checks that a LabelModelPlacement offers one item for each place of the label's model and only
 * the label's current place once it is selected. It also checks that undo leaves the label at the
 * model's default parameter.
 */
package app.layout.orthogonal;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.ObjectMap;
import y.layout.DefaultLayoutGraph;
import y.layout.EdgeLabelLayout;
import y.layout.LabelLayoutKeys;
import y.layout.NodeInfo;
import y.util.Maps;

class LabelModelPlacementTest {

  @Test
  void aSelectedLabelHasOnlyItsCurrentPlaceAndFallsBackToTheDefault() {
    DefaultLayoutGraph graph = new DefaultLayoutGraph();
    Edge edge = graph.createEdge(graph.createNode(), graph.createNode());
    GreedyLabelPlacerTest.TestLabel label = new GreedyLabelPlacerTest.TestLabel(
        new GreedyLabelPlacerTest.Corners(new double[][] {{0, 0}, {50, 0}, {100, 0}}));
    label.setParameter(Integer.valueOf(2));
    ObjectMap labels = Maps.createHashedMap();
    labels.set(edge, new EdgeLabelLayout[] {label});
    graph.addDataProvider(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY, labels);

    LabelModelPlacement placement = new LabelModelPlacement(0, label);
    placement.apply(graph);
    assertEquals(3, placement.getItems().size());
    // Once selected, the placement offers just the current parameter 2, whose box starts at
    // corners[2], x 100.
    placement.setSelected(true);
    placement.apply(graph);
    assertEquals(1, placement.getItems().size());
    NodeInfo only = (NodeInfo) placement.getItems().first();
    assertEquals(Integer.valueOf(2), only.getParameter());
    assertEquals(100, only.getBox().getBounds().x);

    // After undo the label holds the default 0 of Corners, not the 2 it was given.
    placement.undo();
    assertEquals(Integer.valueOf(0), label.getParameter());
  }
}
