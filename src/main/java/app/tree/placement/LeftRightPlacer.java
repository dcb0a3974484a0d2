/*
 * Places a tree node's children on two sides of its outgoing ports: right-side children go beyond
 * the ports, left-side children before them, each side stacked along its own line, and the last
 * child can be centered below. A boolean per child from the data provider under dpKey picks the
 * side; without one, the sides alternate. When branchCount exceeds 1, createBranchLayer records
 * the root in placedNodes and returns a BranchLayout that spreads its children over helper nodes.
 * placeSubtree then lays out those helpers through placeBranchChain, and dispose later reattaches
 * the children to the root.
 */
package app.tree.placement;

import java.util.Comparator;
import java.util.HashSet;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node;
import y.base.NodeMap;
import y.base.PointList;
import y.geom.Interval;
import y.geom.Point2D2;
import y.layout.Coords;
import y.layout.LayoutGraph;
import y.layout.PortConstraint;
import y.util.DataProviderAdapter;

public class LeftRightPlacer extends LoopGuard {
  private boolean centerLastChild = true;
  private double siblingDistance = 20.0;
  private double levelDistance = 20.0;
  private double leftOffset = 0.0;
  private double rightOffset = 0.0;
  private boolean mirrored = false;
  private int branchCount = 1;
  /**
   * Roots whose children are currently split among helper nodes. createBranchLayer creates the set
   * lazily and dispose sets it back to null once it is empty, so null means no branching is
   * active.
   */
  private HashSet placedNodes;
  /**
   * Width and height given to each helper branch node.
   */
  private static final double unitSize = 1.0;
  /**
   * Key of the graph data provider whose boolean for a child is read as "place on the right side".
   */
  public static final Object dpKey = "y.layout.tree.LeftRightPlacer.LEFT_RIGHT_DPKEY";

  public LeftRightPlacer() {
    this(Mode.DEFAULT);
  }

  public LeftRightPlacer(Mode mode) {
    super(mode);
  }

  public double getSiblingDistance() {
    return siblingDistance;
  }

  public void setSiblingDistance(double siblingDistance) {
    // Negative values are rejected; zero is allowed.
    if (siblingDistance < 0.0) throw new IllegalArgumentException();
    this.siblingDistance = siblingDistance;
  }

  public double getLevelDistance() {
    return levelDistance;
  }

  public void setLevelDistance(double levelDistance) {
    if (levelDistance < 0.0) throw new IllegalArgumentException();
    this.levelDistance = levelDistance;
  }

  @Override
  public void setNodeDistance(double distance) {
    super.setNodeDistance(distance);
    setSiblingDistance(distance);
    setLevelDistance(distance);
  }

  public int getBranchCount() {
    return branchCount;
  }

  public void setBranchCount(int branchCount) {
    if (branchCount < 1) throw new IllegalArgumentException("Branch count must not be smaller than 1.");
    this.branchCount = branchCount;
  }

  /**
   * leftOffset only shifts where the child lines start, and only by the amount it exceeds
   * levelDistance; rightOffset is the minimum horizontal gap on both sides.
   */
  void setLeftOffset(double offset) { leftOffset = offset; }

  void setRightOffset(double offset) { rightOffset = offset; }

  public void applyEdgeStyles(Node root, NodeMap edgeStyles) {
    // graph is set only for this call and cleared in finally, so the field does not keep the graph
    // after an exception.
    this.graph = (LayoutGraph) root.getGraph();
    try {
      // Index of the last child; with no children it is -1 and the loop does not run.
      int n = root.outDegree() - 1;
      int index = 0;
      boolean isRightSide = !mirrored;
      DataMap dataProvider = graph.getDataProvider(dpKey);
      for (Edge edge = root.firstOutEdge(); edge != null; edge = edge.nextOutEdge()) {
        Node child = edge.target();
        // The provider is ignored when mirrored; then isRightSide starts false and stays false, so
        // every non-centered child gets type 3.
        if (dataProvider != null && !mirrored) isRightSide = dataProvider.getBool(child);
        byte edgeType = 0;
        // Example with three children, no provider, not mirrored: the first gets type 1, the
        // second type 3, and the last type 0 when centerLastChild is set.
        if (centerLastChild && index == n) {
          edgeType = 0;
        } else edgeType = isRightSide ? (byte) 1 : 3;
        // without a data provider the children alternate between both sides
        isRightSide = !mirrored && !isRightSide;
        edgeStyles.set(child, toEdgeStyle(edgeType));
        index++;
      }
    } finally {
      graph = null;
    }
  }

  /**
   * Always throws; placeSubtree receives the edge type as a parameter and does not call it.
   */
  protected byte getEdgeType(Node node) {
    throw new IllegalStateException("Should not be called");
  }

  protected TreeLayoutData placeSubtree(Node root, byte edgeType) {
    // Roots split into helper nodes are laid out as a chain of helpers instead of as a two-sided
    // subtree.
    if (placedNodes != null && placedNodes.contains(root))
      return placeBranchChain(root, edgeType);
    TreeLayoutData rootLayerData = createLayoutData(root);
    // Only supplies the origin Y at which both child lines start.
    TreeLayoutData bounds = createLayoutData(root);
    if (root.outDegree() == 0) {
      applyPortConstraints(root, edgeType, rootLayerData);
      return rootLayerData;
    }
    // True when the parent is a branching root, i.e. root is one of the helper nodes created by
    // BranchLayout.
    boolean rootIsBranchNode = root.inDegree() > 0 && placedNodes != null &&
            placedNodes.contains(root.firstInEdge().source());
    int n = root.outDegree() - 1;
    Edge firstEdge = root.firstOutEdge();
    if (firstEdge == null) {
      return rootLayerData;
    }
    DataMap dataProvider = graph.getDataProvider(dpKey);
    double maxChildY = Double.NEGATIVE_INFINITY;
    double minPortY = Double.POSITIVE_INFINITY;
    double minPortX = Double.POSITIVE_INFINITY;
    double maxPortX = Double.NEGATIVE_INFINITY;
    // extent of the ports of all outgoing edges
    for (Edge e = firstEdge; e != null; e = e.nextOutEdge()) {
      Point2D2 p = portPoint(e);
      if (minPortY > p.getY()) minPortY = p.getY();
      if (minPortX > p.getX())
        minPortX = p.getX();
      if (maxPortX < p.getX())
        maxPortX = p.getX();
    }
    // Example: leftOffset 30 and levelDistance 20 give 10; leftOffset 15 gives 0.
    double xdisloc = (leftOffset > levelDistance ? leftOffset - levelDistance : 0.0);
    // Unbounded lines that accumulate the children already placed on each side, so later children
    // keep clear of earlier ones.
    Interval rightChildLine = new Interval(-Double.MAX_VALUE, Double.MAX_VALUE, bounds.getOriginY() + xdisloc);
    Interval leftChildLine = new Interval(-Double.MAX_VALUE, Double.MAX_VALUE, bounds.getOriginY() + xdisloc);
    // Right children are placed beyond the line at the smallest port X, and left children before
    // the line at the largest port X.
    Interval rightPortLine = new Interval(-Double.MAX_VALUE, Double.MAX_VALUE, minPortX);
    Interval leftPortLine = new Interval(-Double.MAX_VALUE, Double.MAX_VALUE, maxPortX);
    int cL = 0;
    int cR = 0;
    boolean isRightSide = true;
    {
      int counter = 0;
      for (EdgeCursor outCursor = root.outEdges(); outCursor.ok(); outCursor.next(), ++counter) {
        Edge ed = outCursor.edge();
        Node child = ed.target();
        // A provider value overrides the alternation produced by the flips in the side branches
        // below.
        if (dataProvider != null) isRightSide = dataProvider.getBool(child);
        TreeLayoutData cld = createLayoutDataFor(child);
        double viLevelDistance = levelDistance;
        // When mirrored, the last child is placed like any other, on the left.
        if (centerLastChild && counter == n && !mirrored) {
          // the last child is centered below the root, beneath both sides
          double dx = portPoint(ed).getX() - cld.getOriginX();
          cld.moveX(dx);
          if (rootIsBranchNode && counter == 0) {
            // For the first child below a helper node the level gap is halved, e.g. 20 becomes
            // 9.5, matching the half-level offset of helpers in placeBranchChain.
            viLevelDistance = 0.5 * viLevelDistance - 0.5;
          }
          Interval leftLine = leftChildLine.copy(false, false);
          leftLine.extend(siblingDistance, siblingDistance, true);
          Interval rightLine = rightChildLine.copy(false, false);
          rightLine.extend(siblingDistance, siblingDistance, true);
          // Both side lines are widened by siblingDistance, and the child moves by the smaller of
          // its distances to them minus the level gap, so it clears both sides.
          cld.moveY(Math.min(cld.getDistance(0, rightLine), cld.getDistance(0, leftLine)) - viLevelDistance);
          EdgeRouter.EdgeLayer cLayer = createEdgeLayer(ed, cld);
          cld.updateBounds();
          cLayer.apply();
        } else if (isRightSide && !mirrored) {
          // The gap is the larger of siblingDistance and rightOffset, e.g. 20 and 35 give 35.
          cld.placeBeyond(rightPortLine, Math.max(siblingDistance, rightOffset));
          EdgeRouter.EdgeLayer cLayer = createEdgeLayer(ed, cld);
          cLayer.routeRight(0);
          if (rootIsBranchNode && cR == 0) {
            viLevelDistance = 0.5 * viLevelDistance - 0.5;
          }
          cld.updateBounds();
          Interval si = rightChildLine.copy(false, false);
          si.extend(siblingDistance, siblingDistance, true);
          cld.keepDistance(si, viLevelDistance);
          cLayer.apply();
          // Merging the child into the right line makes the next right child keep its distance
          // from it.
          cld.mergeInto(rightChildLine);
          isRightSide = !isRightSide;
          ++cR;
        } else {
          // The left side uses the same gap rule as the right side.
          cld.placeBefore(leftPortLine, Math.max(siblingDistance, rightOffset));
          EdgeRouter.EdgeLayer cLayer = createEdgeLayer(ed, cld);
          cLayer.routeLeft(0);
          if (rootIsBranchNode && cL == 0) {
            viLevelDistance = 0.5 * viLevelDistance - 0.5;
          }
          cld.updateBounds();
          Interval si = leftChildLine.copy(false, false);
          si.extend(siblingDistance, siblingDistance, true);
          cld.keepDistance(si, viLevelDistance);
          cLayer.apply();
          cld.mergeInto(leftChildLine);
          isRightSide = !isRightSide;
          ++cL;
        }
        // Tracks the lowest child edge for the bounds height.
        maxChildY = Math.max(maxChildY, cld.getMaxY());
        rootLayerData.add(cld);
      }
    }
    // The bounds span the port X range horizontally and run from the highest port down to the
    // lowest child.
    rootLayerData.setBounds(minPortX, minPortY, maxPortX - minPortX,
            maxChildY - minPortY);
    applyPortConstraints(root, edgeType, rootLayerData);
    return rootLayerData;
  }
  
  // lays out the children of a helper branch node one after another
  private TreeLayoutData placeBranchChain(Node root, byte edgeType) {
    TreeLayoutData rootLayerData = createLayoutData(root);
    // Shifts the helper so its origin Y is half a level above, plus 0.5, e.g. -10.5 for a level
    // distance of 20.
    rootLayerData.translateY(-rootLayerData.getOriginY() - levelDistance * 0.5 - 0.5);
    Interval iv = new Interval(-Double.MAX_VALUE, Double.MAX_VALUE, 0.0);
    Interval rootIv = new Interval(-Double.MAX_VALUE, Double.MAX_VALUE, 0.0);
    EdgeCursor cursor = root.outEdges();
    while (cursor.ok()) {
      Node child = cursor.edge().target();
      TreeLayoutData cld = createLayoutDataFor(child);
      cld.extendBy(rootIv);
      {
        Interval embeddingInterval = cld.getBorderLine(3);
        embeddingInterval.set(0.0, cld.getMaxY(), cld.getOriginX());
      }
      {
        // Each child is placed before everything placed so far, widened by spacing, so the
        // children line up side by side toward the left.
        Interval sibIv = iv.copy(false, false);
        sibIv.extend(spacing, spacing, true);
        cld.placeBefore(sibIv, spacing);
      }
      // The accumulated interval grows with each child, and placement depends on the edge order.
      iv.merge(0.0, cld.getMaxY(), cld.getOriginX());
      cld.mergeSideInto(iv);
      cld.commit();
      cursor.next();
    }
    LoopGuard.Stage.DEFAULT.apply(rootLayerData, shapeContext, spacing);
    rootLayerData.commit();
    rootIv.reset(-Double.MAX_VALUE, Double.MAX_VALUE, 0.0);
    // All outgoing edges share one anchor at x 0, so they leave the helper from the same point.
    EdgeRouter.Anchor anchor = new EdgeRouter.Anchor(new Point2D2(0.0, rootIv.getValue()));
    cursor = root.outEdges();
    while (cursor.ok()) {
      Edge edge = cursor.edge();
      EdgeRouter.EdgeLayer cLayer = createEdgeLayer(edge, createLayoutDataFor(edge.target()));
      cLayer.setAnchor(anchor);
      // Each edge is given a straight segment and then a leftward one before being applied
      // relative to the anchor.
      cLayer.routeStraight(1);
      cLayer.routeLeft(0);
      cLayer.applyAnchored();
      cursor.next();
    }
    rootLayerData.applyContext(shapeContext);
    applyPortConstraints(root, edgeType, rootLayerData);
    return rootLayerData;
  }

  private void applyPortConstraints(Node root, byte edgeType, TreeLayoutData rootLayerData) {
    // A node without an incoming edge has no port to constrain.
    if (root.firstInEdge() == null)
      return;
    PortConstraint pc = getPortConstraint(root);
    EdgeRouter.PortLayer portLayer = createPortLayer(root, rootLayerData);
    // Each edge type adds port segments by the side of the root's port constraint; sides not
    // listed add nothing, except for type 2, whose default adds a downward segment.
    switch (edgeType) {
      case 0:
        switch (pc.getSide()) {
          case 2:
            portLayer.addRight(0, true);
            portLayer.addDown(0, true);
            break;
          case 4:
            portLayer.addDown(0, true);
            break;
          case 8:
            portLayer.addLeft(0, true);
            break;
        }
        break;
      case 1:
        switch (pc.getSide()) {
          case 1:
            portLayer.addUp(0, true);
            break;
          case 2:
            portLayer.addRight(0, true);
            break;
          case 8:
            portLayer.addLeft(0, true);
            portLayer.addUp(1, true);
            break;
        }
        break;
      case 2:
        switch (pc.getSide()) {
          case 1:
            portLayer.addUp(0, true);
            portLayer.addLeft(1, true);
            break;
          case 2:
            portLayer.addRight(0, true);
            portLayer.addDown(1, true);
            break;
          case 8:
            portLayer.addLeft(1, true);
            break;
          default:
            portLayer.addDown(1, true);
            break;
        }
        break;
      case 3:
        switch (pc.getSide()) {
          case 1:
            portLayer.addUp(0, true);
            break;
          case 2:
            portLayer.addRight(0, true);
            break;
          case 4:
            portLayer.addDown(0, true);
            portLayer.addUp(0, true);
            break;
        }
        break;
    }
    // The added port segments can change the extent, so the bounds are recomputed.
    rootLayerData.updateBounds();
  }

  public boolean getCenterLastChild() {
    return centerLastChild;
  }

  public void setCenterLastChild(boolean centerLastChild) {
    this.centerLastChild = centerLastChild;
  }

  /**
   * Orders edges by the transformed vertical offset between their targets: ascending transformed
   * Y, and 0 when it is equal.
   */
  public Comparator createComparator() {
    return new Comparator() {
      public int compare(Object o1, Object o2) {
        Edge e1 = (Edge) o1;
        Edge e2 = (Edge) o2;
        Node v1 = e1.target();
        Node v2 = e2.target();
        LayoutGraph g = (LayoutGraph) v1.getGraph();
        Point2D2 p = new Point2D2(g.getCenterX(v2) - g.getCenterX(v1), g.getCenterY(v2) - g.getCenterY(v1));
        p = LoopGuard.transformPoint(LeftRightPlacer.this.transform, p);
        return p.getY() == 0.0 ? 0 : p.getY() > 0.0 ? -1 : 1;
      }
    };
  }

  public LayoutContext createBranchLayer(NodeSequencer nodeSequencer, LayoutGraph graph, Node root) {
    if (placedNodes == null) placedNodes = new HashSet();
    // Children of a helper node get no branch layer, so branches never nest.
    if (root.inDegree() > 0 && placedNodes.contains(root.firstInEdge().source())) return null;
    // Limited by the child count, e.g. branchCount 3 with 2 children gives 2; a result of 1 means
    // no branching and returns null.
    int bc = Math.min(getBranchCount(), root.outDegree());
    if (bc > 1) {
      placedNodes.add(root);
      return new BranchLayout(graph, root, bc, nodeSequencer.getComparator());
    }
    return null;
  }

  void setMirrored(boolean mirror) {
    mirrored = mirror;
  }

  boolean getMirrored() {
    return mirrored;
  }

  private class BranchLayout implements LayoutContext {
    private final LayoutGraph graph;
    private final Node root;
    private final int branchCount;
    private final Comparator comparator;

    BranchLayout(LayoutGraph graph, Node root, int branchCount, Comparator comparator) {
      this.graph = graph;
      this.root = root;
      this.branchCount = branchCount;
      this.comparator = comparator;
    }

    // inserts helper branch nodes between the root and its children
    public void placeBranches(NodeMap nodeList, NodeMap lineTypes, NodeMap edgeStyles) {
      // Round-robin branch sizes, e.g. 7 children over 3 branches give 3, 2, 2.
      int[] branchSizes = new int[branchCount];
      int index = 0;
      for (int i = 0; i < root.outDegree(); ++i) {
        ++branchSizes[index];
        index = (index + 1) % branchCount;
      }

      EdgeList edgeList = new EdgeList(root.outEdges());
      // A comparator stored in edgeStyles for the root takes precedence over the sequencer's
      // comparator.
      Comparator c = edgeStyles.get(root) != null ?
              (Comparator) edgeStyles.get(root) : comparator;
      if (c != null)
        edgeList.sort(c);
      // One cursor runs through all branches, so each helper takes the next consecutive run of
      // sorted edges.
      EdgeCursor cursor = edgeList.edges();
      for (int j = 0; j < branchCount; ++j) {
        Node branchRoot = graph.createNode();
        graph.setSize(branchRoot, unitSize, unitSize);
        graph.createEdge(root, branchRoot);
        for (int i = 0; i < branchSizes[j]; ++i) {
          Edge e = cursor.edge();
          // Moves the edge so it starts at the helper and keeps its target.
          graph.changeEdge(e, branchRoot, e.target());
          // Helpers inherit the root's entries in all three maps.
          nodeList.set(branchRoot, nodeList.get(root));
          lineTypes.set(branchRoot, lineTypes.get(root));
          edgeStyles.set(branchRoot, edgeStyles.get(root));
          cursor.next();
        }
      }
    }

    // reconnects the children to the root and removes the helper branch nodes
    public void dispose() {
      // Must run before the graph is changed back, so the root no longer counts as branching.
      placedNodes.remove(root);
      if (placedNodes.isEmpty()) placedNodes = null;

      // Edges are copied into a list first, because removing helper nodes changes the root's edges
      // while the loop runs.
      EdgeCursor cursor = new EdgeList(root.outEdges()).edges();
      while (cursor.ok()) {
        Edge e = cursor.edge();
        Node vd = e.target();
        PointList pl = graph.getPoints(e);
        // Copied because changeEdge takes each edge off the helper's outgoing edges.
        EdgeCursor cursor2 = new EdgeList(vd.outEdges()).edges();
        while (cursor2.ok()) {
          Edge e2 = cursor2.edge();
          // The reconnected edge's path is the root-to-helper path followed by the
          // helper-to-child path.
          PointList pl2 = new PointList(pl);
          PointList pl3 = graph.getPoints(e2);
          pl2.append(pl3);
          graph.changeEdge(e2, root, e2.target());
          graph.setPoints(e2, pl2);
          cursor2.next();
        }
        // Removing the helper also removes the root-to-helper edge, which is not needed once its
        // path has been copied.
        graph.removeNode(vd);
        cursor.next();
      }
    }
  }

  public final static class SideConditionChecker extends DataProviderAdapter {
    private DataMap dataProvider;

    public SideConditionChecker(DataMap dataProvider) {
      this.dataProvider = dataProvider;
    }

    @Override
    public boolean getBool(Object node) {
      Node p = (Node) node;
      // Expects the node to have an incoming edge; its source is the parent whose layout and
      // provider value decide the side.
      Node src = p.firstInEdge().source();
      LayoutGraph g = (LayoutGraph) p.getGraph();
      Coords wc = g.getNodeLayout((Object) p);
      Coords lc = g.getNodeLayout((Object) src);
      // The offset from the parent to the node, which the parent's transform then maps into layout
      // direction.
      Point2D2 direction = new Point2D2(wc.getX() - lc.getX(), wc.getY() - lc.getY());
      Object o = dataProvider.get(src);
      if (o instanceof LoopGuard) {
        LoopGuard d = (LoopGuard) o;
        // The node counts as on the right when it lies at a positive transformed x relative to
        // its parent; if the parent's value is not a LoopGuard, the answer is always false.
        return LoopGuard.transformPoint(d.getTransform(), direction)
                .getX() > 0.0;
      } else
        return false;
    }
  }
}
