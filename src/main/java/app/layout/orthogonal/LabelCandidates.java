/*
 * Builds lists of LabelCandidate positions for a label attached to a node. createCandidates can
 * first keep the current placement, then asks either the label's own model or a given other model
 * for candidates, snapping those of the other model back into the label's model. A
 * StandardLabelModel, or a model that reproduces three sample boxes, gets generated candidates
 * instead. These are columns left and right of the node and rows above and below it, 4 units away,
 * with fewer column positions on large graphs.
 */
package app.layout.orthogonal;

import y.base.Cursor;
import y.base.Node2;
import y.base.PointList;
import y.geom.Offset;
import y.geom.OrientedRectangle;
import y.geom.Point2D2;
import y.geom.Size;
import y.layout.LabelCandidate;
import y.layout.LabelModel;
import y.layout.LabelSpec;
import y.layout.LayoutGraph;
import y.layout.NodeLayout;
import y.layout.SimpleLabelSpec;
import y.layout.SimpleNodeLayout;
import y.layout.StandardLabelModel;

class LabelCandidates {

  private LabelCandidates() {
  }

  static PointList createCandidates(LayoutGraph graph, Node2 labeledNode, LabelSpec labelSpec, LabelModel model, boolean addCandidate) {
    int lab = LabelConfig.guard;
    PointList candidates = new PointList();
    NodeLayout nl = graph.layoutOf(labeledNode);
    LabelModel labelModel = labelSpec.model();
    // A missing parameter falls back to the model default only when a model exists; without a
    // model the label's stored box is used as it is.
    Object objParam = labelSpec.parameter() == null && labelModel != null ? labelModel.defaultParameter() : labelSpec.parameter();
    OrientedRectangle box = labelModel == null ? labelSpec.box() : labelModel.createBox(labelSpec.box().size(), nl, objParam);

    LabelCandidate lc2;
    if (addCandidate) {
      lc2 = new LabelCandidate(box, objParam, labelSpec, false);
      candidates.add(lc2);
      if (lab == 0)
        return candidates;
    }

    if (model != null && model != labelModel) {
      // candidates of the other model are translated back into the label's own model
      Object objParam2 = model.createParameter(box, nl);
      LabelSpec labelContext = createLabelContext(labelSpec.box(), model, objParam2);
      PointList modelCandidates = createModelCandidates(graph, labeledNode, labelContext, model);
      for (Cursor crsr = modelCandidates.cursor(); crsr.ok(); crsr.next()) {
        LabelCandidate lc = (LabelCandidate) crsr.current();
        if (lab != 0)
          return candidates;
        LabelCandidate lcM = mirrorCandidate(lc, labelSpec, labelModel, nl);
        candidates.add(lcM);
      }
      return candidates;
    }
    candidates.addAll(createModelCandidates(graph, labeledNode, labelSpec, labelModel));
    return candidates;
  }

  private static PointList createModelCandidates(LayoutGraph graph, Node2 labeledNode, LabelSpec labelSpec, LabelModel model) {
    NodeLayout nl = graph.layoutOf(labeledNode);
    if (model == null || isStandardModel(model))
      return createDefaultCandidates(graph, labeledNode, labelSpec);
    else
      return model.createCandidates(labelSpec, nl);
  }

  private static PointList createDefaultCandidates(LayoutGraph graph, Node2 labeledNode, LabelSpec labelSpec) {
    double MARGIN = 4D;
    return createSideCandidates(graph, labeledNode, labelSpec, MARGIN);
  }

  private static PointList createSideCandidates(LayoutGraph graph, Node2 labeledNode, LabelSpec labelSpec, double MARGIN) {

    int lab = LabelConfig.guard;
    PointList candidates = new PointList();

    OrientedRectangle oldBox = labelSpec.box();

    Size labelSize = labelSpec.size();
    LabelModel model = labelSpec.model();

    NodeLayout nl = graph.layoutOf(labeledNode);
    Offset boxNl = graph.boxOf(labeledNode);

    int numberOfPositions = 0;
    double delta = 0D;

    {
      // Example: node height 60 and label height 10 give 6 positions, within the cap, and delta
      // (60 - 10) / 5 = 10. Label tops then sit at offsets 0, 10, 20, 30, 40 and 50, and the last
      // one is flush with the node bottom. The cast truncates, so a ratio of 6.7 also gives 6, and
      // the floor of 3 keeps the divisor positive.
      int MAX_CANDIDATES = maxCandidates(graph);
      numberOfPositions = (int) Math.max(3D, boxNl.height / labelSize.height);
      numberOfPositions = Math.min(numberOfPositions, MAX_CANDIDATES);
      delta = (boxNl.height - labelSize.height) / (numberOfPositions - 1);
    }

    // x1 puts the label's right edge MARGIN left of the node and x2 puts its left edge MARGIN
    // right of it; both columns share each y.
    double x1 = (boxNl.getX() - MARGIN) - labelSize.width;
    double x2 = (boxNl.getX() + boxNl.width) + MARGIN;
    double y = boxNl.getY();

    for (int i = 0; i < numberOfPositions; i++) {
      Point2D2 anchorPoint1 = new Point2D2(x1, y);
      // Copying oldBox keeps the label's size and orientation; only the centre moves, computed
      // from the top-left anchor plus half the label size.
      OrientedRectangle box = new OrientedRectangle(oldBox);
      box.setCenter((anchorPoint1.getX() + labelSize.getWidth() * 0.5), (anchorPoint1.getY() + labelSize.getHeight() * 0.5));
      Object param = model == null ? null : model.createParameter(box, nl);
      LabelCandidate lc1 = new LabelCandidate(box, param, labelSpec, false);
      candidates.add(lc1);

      Point2D2 anchorPoint2 = new Point2D2(x2, y);
      OrientedRectangle box_2 = new OrientedRectangle(oldBox);
      box_2.setCenter((anchorPoint2.getX() + labelSize.getWidth() * 0.5), (anchorPoint2.getY() + labelSize.getHeight() * 0.5));
      Object param2 = model == null ? null : model.createParameter(box_2, nl);
      LabelCandidate lc2 = new LabelCandidate(box_2, param2, labelSpec, false);
      candidates.add(lc2);

      y += delta;
      if (lab != 0)
        break;
    }

    // Rows are capped at 15 whatever the graph size. Example: node width 40 and label width 20
    // give 40 / 20 + 2 = 4 positions and delta (40 + 20) / 3 = 20. Label left edges then sit at
    // -20, 0, 20 and 40 relative to the node, from ending at its left edge to starting at its
    // right edge.
    double MAX_CANDIDATES = 15D;
    numberOfPositions = (int) Math.max(3D, (boxNl.width / labelSize.width) + 2D);
    numberOfPositions = (int) Math.min(numberOfPositions, MAX_CANDIDATES);
    delta = (boxNl.width + labelSize.width) / (numberOfPositions - 1);

    double y1 = (boxNl.getY() - MARGIN) - labelSize.height;
    double y2 = (boxNl.getY() + boxNl.height) + MARGIN;
    double x = boxNl.getX() - labelSize.width;
    int i = 0;
    LabelCandidate lc2;
    for (; i < numberOfPositions; i++) {
      Point2D2 anchorPoint1 = new Point2D2(x, y1);
      OrientedRectangle box = new OrientedRectangle(oldBox);
      box.setCenter((anchorPoint1.getX() + labelSize.getWidth() * 0.5), (anchorPoint1.getY() + labelSize.getHeight() * 0.5));
      Object param = model == null ? null : model.createParameter(box, nl);
      LabelCandidate lc1 = new LabelCandidate(box, param, labelSpec, false);
      candidates.add(lc1);

      Point2D2 anchorPoint2 = new Point2D2(x, y2);
      OrientedRectangle box_2 = new OrientedRectangle(oldBox);
      box_2.setCenter((anchorPoint2.getX() + labelSize.getWidth() * 0.5), (anchorPoint2.getY() + labelSize.getHeight() * 0.5));
      Object param2 = model == null ? null : model.createParameter(box_2, nl);
      lc2 = new LabelCandidate(box_2, param2, labelSpec, false);
      if (lab != 0)
        break;
      candidates.add(lc2);

      x += delta;
    }

    return candidates;
  }

  /**
   * Turns the candidate box into a parameter of the given model and rebuilds the box from it, so
   * the result lies where that model can express; the model must not be null.
   */
  private static LabelCandidate mirrorCandidate(LabelCandidate labelCandiate, LabelSpec labelSpec, LabelModel model, NodeLayout nl) {
    LabelCandidate retVal = null;
    Object param = model.createParameter(labelCandiate.box(), nl);
    OrientedRectangle box = model.createBox(labelCandiate.box().size(), nl, param);
    retVal = new LabelCandidate(box, param, labelSpec, false);
    return retVal;
  }

  private static LabelSpec createLabelContext(OrientedRectangle box, LabelModel model, Object param) {
    SimpleLabelSpec lc = new SimpleLabelSpec();
    lc.setModel(model);
    lc.setParameter(param);
    lc.setBox(box);
    return lc;
  }

  /**
   * A 30 by 30 node at the origin and three sample label boxes with different up vectors, used
   * only as test data by isStandardModel.
   */
  private static final NodeLayout defaultBox = new SimpleNodeLayout(0.0D, 0.0D, 30D, 30D);
  private static final OrientedRectangle candidateOffsets[] = {
      new OrientedRectangle(15D, 5D, 30D, 10D, 1.0D, 0.0D),
      new OrientedRectangle(-15D, -15D, 100D, 30D, 0.5D, 0.5D), new OrientedRectangle(50D, 90D, 40D, 15D, 0.0D, -1D)
  };

  // a model counts as standard if it reproduces the sample boxes from its own parameters
  private static boolean isStandardModel(LabelModel model) {
    int lab = LabelConfig.guard;
    if (model instanceof StandardLabelModel)
      return true;
    int i = 0;
    do {
      if (i >= candidateOffsets.length)
        break;
      Object param = model.createParameter(candidateOffsets[i], defaultBox);
      OrientedRectangle modelBox = model.createBox(candidateOffsets[i].size(), defaultBox, param);
      // The tolerance of 1.0 absorbs rounding; any sample the model cannot rebuild marks it as not
      // standard.
      if (!OrientedRectangle.equalsWithin(candidateOffsets[i], modelBox, 1.0D))
        return false;
      if (lab != 0)
        break;
      i++;
    } while (true);
    return true;
  }

  /**
   * Larger graphs get fewer column positions: up to 100 nodes allow 15 and above 100 allow 10.
   * Above 500, 5 is returned when LabelConfig.guard is zero.
   */
  private static int maxCandidates(LayoutGraph graph) {
    int maxCandidates = 15;
    if (graph.nodeCount() > 500) {
      maxCandidates = 5;
      if (LabelConfig.guard == 0)
        return maxCandidates;
    }
    if (graph.nodeCount() > 100)
      maxCandidates = 10;
    return maxCandidates;
  }

}
