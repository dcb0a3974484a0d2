/*
 * Placement strategy for one edge label, marked as mode 1. When the strategy is selected, apply
 * fixes the label at its current parameter as a single placed candidate carrying the style margin.
 * Otherwise it asks the label's solver for candidates along the edge route. undo resets the
 * parameter to the solver default.
 */
package app.layout.orthogonal;

import y.base.Edge;
import y.base.PointList;
import y.geom.OrientedRectangle;
import y.layout.Bends;
import y.layout.Label;
import y.layout.LabelSolver;
import y.layout.LabelStyle;
import y.layout.LayoutGraph;
import y.layout.NodeLayout;
import y.layout.PlacedLabelCandidate;

class LabelModelPlacement extends PlacementStrategy {

  Label l;

  public LabelModelPlacement(int i, Label l) {
    super(i);
    mode = 1;
    this.l = l;
  }

  public void apply(LayoutGraph graph) {
    LabelSolver model = l.getSolver();
    Object labelParam = l.getParameter();
    Edge e = graph.edgeOf(l);
    if (isSelected()) {
      if (model == null)
        return;
      // A null parameter falls back to the solver default, so the box matches what the label would
      // show.
      if (labelParam == null)
        labelParam = model.defaultParameter();
      Bends bends = graph.bendsOf(e);
      NodeLayout nL1 = graph.layoutOf(e.source());
      NodeLayout nL2 = graph.layoutOf(e.target());
      OrientedRectangle modelBox = model.createBox(l.getBox().size(), bends, nL1, nL2, labelParam);

      LabelStyle style = l.getStyle();
      PlacedLabelCandidate labelCandidate = new PlacedLabelCandidate(modelBox, labelParam, l, style.getMargin());
      labels = new PointList();
      labels.add(labelCandidate);
      if (LabelConfig.guard == 0)
        return;
    }
    if (model == null)
      return;
    labels = model.createCandidates(l, graph.routeBends(e), graph.nodeLayoutOf(e.source()), graph.nodeLayoutOf(e.target()));
  }

  public void undo() {
    Object dp = l.getSolver().defaultParameter();
    l.setParameter(dp);
  }

  public String toString() {
    return l.toString();
  }
}
