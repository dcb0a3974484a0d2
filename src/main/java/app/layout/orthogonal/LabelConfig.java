package app.layout.orthogonal;

import java.util.ArrayList;

import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node2;
import y.base.NodeCursor;
import y.geom.OrientedBox;
import y.layout.EdgeLabelLayout;
import y.layout.GraphInvariant;
import y.layout.LabelSpec;
import y.layout.LayoutGraph;
import y.layout.NodeInfo;

/**
 * Places the labels of a layout graph: the node labels given under
 * LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY and the edge labels under EDGE_LABEL_LAYOUT_KEY, of these
 * the ones selected under the selection key where there is one. Each label gets a PlacementStrategy
 * with its candidates, route chooses at most one candidate per label, a label takes the parameter
 * of its chosen candidate (or its model's default where none was chosen), and its box follows its
 * parameter.
 */
public abstract class LabelConfig {

  // steers odd loop exits in the placement code; left at 0
  static int guard;

  // whether a run's cost model hands on to the graph invariant it replaces
  protected boolean useHistory;

  private GraphInvariant graphInvariant;

  // label -> true for the labels a run places; null: all labels
  protected Object selectionKey;

  private int strategyCount;

  private boolean preferStraight;

  private boolean balanced;

  public void doLayout(LayoutGraph graph) {
    // A strategy's index is its place in this list, 0 to strategyCount - 1, which CostModel uses
    // to index its count array.
    ArrayList strategies = new ArrayList();
    DataMap selected = selectionKey == null ? null : graph.getDataProvider(selectionKey);
    // Node labels come first, then edge labels, and the indexes follow that order.
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      LabelSpec[] labels = graph.getNodeLabels(nc.node());
      for (int i = 0; i < labels.length; i++) {
        if (selected == null || selected.getBool(labels[i]))
          strategies.add(new NodeLabelPlacement(strategies.size(), nc.node(), labels[i]));
      }
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      EdgeLabelLayout[] labels = graph.getEdgeLabels(ec.edge());
      for (int i = 0; i < labels.length; i++) {
        if (selected == null || selected.getBool(labels[i]))
          strategies.add(new LabelModelPlacement(strategies.size(), labels[i]));
      }
    }
    PlacementStrategy[] group = (PlacementStrategy[]) strategies.toArray(new PlacementStrategy[strategies.size()]);
    // Set before route runs, so getStrategyCount is valid inside it.
    strategyCount = group.length;
    for (int i = 0; i < group.length; i++) {
      // Every label's candidates must exist before route chooses among them.
      group[i].apply(graph);
    }

    route(graph, group);

    for (int i = 0; i < group.length; i++) {
      for (Cursor c = group[i].getItems().cursor(); c.ok(); c.next()) {
        NodeInfo candidate = (NodeInfo) c.current();
        // Only chosen candidates write a parameter; this loop leaves the parameters of other
        // labels untouched.
        if (candidate.isSelected()) {
          candidate.getOwner().setParameter(candidate.getParameter());
        }
      }
    }
    // Boxes are rebuilt for every label, selected or not, so unselected labels also follow their
    // node's current layout.
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      LabelSpec[] labels = graph.getNodeLabels(nc.node());
      for (int i = 0; i < labels.length; i++) {
        labels[i].setBox(labels[i].model().createBox(labels[i].size(), graph.getNodeLayout(nc.node()), labels[i].parameter()));
      }
    }
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge e = ec.edge();
      EdgeLabelLayout[] labels = graph.getEdgeLabels(e);
      for (int i = 0; i < labels.length; i++) {
        // An edge label keeps its current size; only its place follows the parameter.
        labels[i].setBox(labels[i].getSolver().createBox(labels[i].getBox().size(), graph.getEdgeLayout(e),
            graph.getNodeLayout(e.source()), graph.getNodeLayout(e.target()), labels[i].getParameter()));
      }
    }
  }

  abstract void route(LayoutGraph graph, PlacementStrategy[] pathGroup);

  // the number of labels of the current run
  int getStrategyCount() {
    return strategyCount;
  }

  protected GraphInvariant getGraphInvariant() {
    return graphInvariant;
  }

  protected void setGraphInvariant(GraphInvariant graphInvariant) {
    this.graphInvariant = graphInvariant;
  }

  /**
   * Sets whether a turned candidate, one whose up vector is not (0, -1), is worth half as much.
   */
  public void setPreferStraight(boolean preferStraight) {
    this.preferStraight = preferStraight;
  }

  public boolean isPreferStraight() {
    return preferStraight;
  }

  /**
   * Sets whether all candidates are worth the same, whatever the graph invariant says of them.
   */
  public void setBalanced(boolean balanced) {
    this.balanced = balanced;
  }

  public boolean isBalanced() {
    return balanced;
  }

  // what the candidate is worth: 1, or the graph invariant's value for it where there is one and the
  // candidates are not balanced; halved for a turned candidate where straight ones are preferred;
  // divided by 1 + its costs, and less 1 where the cost model found it on a node or an edge, so that
  // such a candidate ranks below every one that is not, and each stays above -1, the floor below
  // which optimizeSegments drops a candidate
  double evaluate(NodeInfo candidate) {
    double profit = balanced || graphInvariant == null ? 1 : graphInvariant.evaluate(candidate);
    OrientedBox box = candidate.getBox();
    if (preferStraight && (box.getUpX() != 0 || box.getUpY() != -1)) {
      profit /= 2;
    }
    // Only a CostModel marks overlaps; with any other invariant nothing is subtracted.
    boolean overlaps = graphInvariant instanceof CostModel && ((CostModel) graphInvariant).overlaps(candidate);
    // Example: worth 1 and cost 1 give 0.5, or -0.5 when the candidate overlaps.
    return profit / (1 + candidate.getCost()) - (overlaps ? 1 : 0);
  }

  // the score the greedy placement starts a candidate with: its worth less its costs
  double labelCost(NodeInfo candidate) {
    // Costs weigh twice here: worth 1 and cost 1 give 0.5 - 1 = -0.5.
    return evaluate(candidate) - candidate.getCost();
  }

  /**
   * The placement of a node label; its candidates come from LabelCandidates, its fallback is the
   * model's default parameter.
   */
  static class NodeLabelPlacement extends PlacementStrategy {

    private final Node2 node;
    private final LabelSpec label;

    NodeLabelPlacement(int i, Node2 node, LabelSpec label) {
      super(i);
      this.node = node;
      this.label = label;
    }

    public void apply(LayoutGraph graph) {
      labels = LabelCandidates.createCandidates(graph, node, label, null, isSelected());
    }

    public void undo() {
      // Falls back to the model's default, not to the parameter the label had before.
      label.setParameter(label.model().defaultParameter());
    }
  }
}
