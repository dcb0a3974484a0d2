package app.layout.constraint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.PointList;
import shortestpath.CancelChecker;
import y.geom.Offset;
import y.geom.Point2D;
import y.geom.SegmentCursor;
import y.geom.Size;
import app.layout.constraint.Anchor;
import y.layout.Bends;
import y.layout.Direction;
import y.layout.EdgeLabelLayout;
import y.layout.LabelKeys;
import y.layout.LabelLayoutData;
import y.layout.LayoutGraph;
import y.layout.NodeLabelLayout;
import y.layout.NodeLayout;
import y.layout.NodeMargin;
import y.layout.PlacementDescriptor;
import y.layout.Port;
import y.layout.grouping.GroupKeys;
import y.layout.placement.NodeArranger;
import y.util.DataProviderAdapter;
import y.util.DoubleUtils;
import y.util.GraphEditor;
import y.util.Maps;

/**
 * Places the labels of routed edges next to their paths and turns the
 * placed labels into obstacles the edges are routed around.
 */
class LabelRouter {

    /**
     * UNIT is the base length for the 1x1 boxes around fixed points, the 2-unit strips on group
     * borders, the 5-unit gap between stacked labels and the 10-unit reach added to label spans.
     */
    private static final double UNIT = 1.0;
    /**
     * Bucket indices shared by splitLabels and routeLabels: start is 0, middle is 1 and end is 2.
     * routeLabels handles the buckets in that index order.
     */
    private static final int START_BUCKET = 0;
    private static final int END_BUCKET = 2;
    private static final int MIDDLE_BUCKET = 1;
    /**
     * Multiplying a label's larger side by SQRT_2 gives a length that is never shorter than its
     * diagonal. arraySpan and listSpan use it to estimate how much edge length a label needs.
     */
    private static final double SQRT_2 = Math.sqrt(2.0);

    /**
     * Holds only static methods and nested types, so it is never instantiated.
     */
    private LabelRouter() {
    }

    /**
     * Places the labels of all routed edges and splits their routes at the
     * placed labels.
     */
    static void routeLabels(LayoutContext context, Anchor anchor) {
        LayoutGraph graph = context.getGraph();
        RouterConfig layoutContext = context.getConfig();
        RouteMath routeMath = layoutContext.getRouteMath();
        EdgeIndex edgeIndex = layoutContext.getEdgeIndex();
        CostModel costModel = edgeIndex.getCostModel();
        EdgeRouteState routeState = context.getRouteState();
        // Maps each edge to its LabelLayoutData array. Edges with no entry or an empty array are
        // skipped in the loop below and get no group.
        DataMap labelings = graph.getDataProvider(LabelKeys.EDGE_LABEL_DATA_KEY);

        // Collects one RoutedLabel for each non-empty bucket of each edge, in placement order. The
        // last loop reads it back from last to first.
        PointList labeledEdges = new PointList();
        // Carries the current edge and link into the path search for links that have no stored
        // path yet.
        LayoutPass layoutPass = new LayoutPass(routeMath, routeMath.settings);

        // Initialises the anchor before any alignLabel call in placeLabel. restoreLabels calls
        // anchor.finish at the end.
        anchor.init(graph);
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge edge = ec.edge();
            if (!routeState.isRouted(edge)) continue;
            LabelLayoutData[] labels = (LabelLayoutData[]) labelings.get(edge);
            if (labels == null || labels.length == 0) continue;

            layoutPass.setEdge(edge);

            EdgeRoute route = routeState.getRoute(edge, edgeIndex);
            List segments = route.getLinks();

            // Collect the label slots along the path of every link.
            List[] segmentPivots = new List[segments.size()];
            // segmentPivotLengths[s] holds the summed usable slot length of link s, and
            // pivotLength holds the sum over all links. The middle bucket uses both to find the
            // halfway point.
            double[] segmentPivotLengths = new double[segmentPivots.length];
            // For a reversed route the source and target roles of labels are swapped in
            // splitLabels and SideRanker, and the left and right roles are swapped in placeLabel.
            boolean keepLabelOrder = routeState.isReversed(edge);
            double pivotLength = 0;
            int calibreCount = 0;
            // The next path search starts opposite to the last direction
            // of the previous path.
            Direction reference = null;
            for (int s = 0; s < segments.size(); s++) {
                Link segment = (Link) segments.get(s);
                PathSegment path = segment.getPath();
                // A link without a stored path gets one from the path search. The search starts
                // from the reference direction left by the previous link, which is null for the
                // first link.
                if (path == null) {
                    layoutPass.setLink(segment);
                    path = routeMath.getPathSearch().findPath(layoutPass, reference);
                }
                // Uses the direction of the path's last segment, so a path with no segments cannot
                // be handled here.
                reference = path.getSegment(path.getSegmentCount() - 1).getDirection().opposite();
                // One slot list per link. An empty or single-segment path yields an empty list.
                List pivots = buildSegments(path);
                segmentPivots[s] = pivots;

                // Every link after the first counts one slot less.
                if (s == 0) {
                    // With links of 3, 2 and 4 slots the count becomes 3 + 1 + 3 = 7. splitLabels
                    // uses this count to decide whether the edge offers enough room.
                    calibreCount += pivots.size();
                } else {
                    calibreCount += pivots.size() - 1;
                }

                double length = 0;
                for (int p = 0; p < pivots.size(); p++) {
                    // A slot's offset is the length along it that labels can use, as set by
                    // addSegmentPair and grown by LabelSlot.extend.
                    length += ((LabelSlot) pivots.get(p)).getOffset();
                }
                segmentPivotLengths[s] = length;
                pivotLength += length;
            }

            // Split the labels into the ones at the start, in the middle
            // and at the end of the edge.
            List[] labelBuckets = splitLabels(labels, pivotLength,
                    calibreCount, keepLabelOrder);

            for (int b = 0; b < labelBuckets.length; b++) {
                if (labelBuckets[b].isEmpty()) continue;

                int pivotSegment;
                LabelSlot pivot;
                double offset;
                double turn;
                if (b == START_BUCKET) {
                    // The start group goes on the first slot of the link whose index is the number
                    // of bend points near the source port. That count can skip links whose bends
                    // lie too close to the source for the labels.
                    pivotSegment = countPointsBelow(route,
                            labelBuckets[b]);
                    pivot = (LabelSlot) segmentPivots[pivotSegment]
                        .get(0);
                    offset = 0;
                    // Turn 0.5 makes placeLabel move the group's anchor point along the slot by
                    // half of (1 + group length along the edge). For example, a group 40 long is
                    // moved 20.5 past the slot start, so the group begins past the slot start
                    // instead of being centred on it.
                    turn = 0.5;
                } else if (b == END_BUCKET) {
                    // The end group uses the last slot of the link found by counting back from the
                    // last link, one step for each bend near the target. Its offset is that slot's
                    // full length, and turn -0.5 pulls the group back by the same half-length.
                    pivotSegment = findLastBelow(route,
                            labelBuckets[b]);
                    pivot = (LabelSlot) segmentPivots[pivotSegment]
                        .get(segmentPivots[pivotSegment].size() - 1);
                    offset = pivot.getOffset();
                    turn = -0.5;
                } else {
                    // Find the slot at half of the total slot length.
                    double reversePivotLength = pivotLength / 2.0;
                    // Walks the links and subtracts each link's slot length until one link covers
                    // the rest. For link lengths 30, 50 and 20 the half is 50; after link 0 the
                    // rest is 20, and link 1 (50 >= 20) is chosen.
                    pivotSegment = 0;
                    findSegment:
                    while (true) {
                        if (pivotSegment >= segments.size())
                            break findSegment;
                        if (
                            segmentPivotLengths[pivotSegment]
                                >= reversePivotLength
                        ) break findSegment;

                        reversePivotLength
                            -= segmentPivotLengths[pivotSegment];
                        ++pivotSegment;
                    }

                    List segmentPivotList =
                        segmentPivots[pivotSegment];
                    // Defaults to the link's last slot in case no slot's length reaches the
                    // remaining distance.
                    pivot =
                        (LabelSlot) segmentPivotList.get(
                            segmentPivots[pivotSegment].size()
                                - 1);

                    // Finds the slot inside the chosen link that contains the remaining distance.
                    // For slots of 15 and 35 and a rest of 20, the first gives a rest of 5, and
                    // the second slot is chosen with offset 5.
                    pFind:
                    for (
                        int k = 0;
                        k < segmentPivotList.size();
                        ++k
                    ) {
                        LabelSlot p =
                            (LabelSlot) segmentPivotList.get(k);
                        if (p.getOffset()
                            >= reversePivotLength
                        ) {
                            pivot = p;
                            break pFind;
                        }
                        reversePivotLength -= p.getOffset();
                    }
                    offset = reversePivotLength;
                    // Turn 0 centres the group on the point found by the walk.
                    turn = 0;
                }

                // The chosen link becomes the group's anchor, and the final loop splits that link
                // at the group's obstacle.
                Link segment =
                    (Link) segments.get(pivotSegment);
                RoutedLabel lab = placeLabel(graph,
                        labelBuckets[b], pivot, anchor, offset, turn,
                        layoutContext.getRoutingParams(), keepLabelOrder);
                lab.anchor = segment;
                lab.route  = route;
                // The bounds cover both ends of the link, the group box and every slot of the
                // link. computeBounds then widens them by the group's width and height on every
                // side.
                lab.bounds = computeBounds(segment,
                        segmentPivots[pivotSegment], new Offset(
                            lab.getPosition(),
                            lab.getSize()));
                labeledEdges.add(lab);
            }
        }

        // Routed edges are hidden while the label groups are arranged;
        // everything they must not overlap becomes a temporary node.
        GraphEditor editor = new GraphEditor(graph);
        // Every temporary obstacle node is collected here so that all of them can be removed once
        // the arranger is done.
        NodeList nc = new NodeList();
        // Taken before any temporary node exists, so the loop over clones visits only the graph's
        // original nodes.
        Node[] clones = graph.getNodeArray();
        // Records the edges whose path segments have already become obstacles. An edge between two
        // group nodes is then added only once.
        HashSet hIslands = new HashSet();
        for (EdgeCursor ec = graph.edges(); ec.ok();
                ec.next()) {
            Edge edge = ec.edge();

            if (routeState.isRouted(edge)) {
                // Hidden so the arranger does not see it. editor.unhideAll brings every hidden
                // edge back after arranging.
                editor.hide(edge);

                List ghostPoints = routeState.getEdgeInfo(edge).getFixedPoints();
                if (ghostPoints != null && !ghostPoints.isEmpty()) {
                    for (Iterator it = ghostPoints.iterator();
                            it.hasNext();) {
                        Point2D ghostPoint = (Point2D) it.next();
                        // Each fixed point becomes a 1x1 box centred on the point. For a point at
                        // (50, 30) the box runs from (49.5, 29.5) to (50.5, 30.5).
                        nc.add(makeRectNode(graph,
                                routeState,
                                ghostPoint.getX() - UNIT / 2,
                                ghostPoint.getY() - UNIT / 2,
                                UNIT, UNIT));
                    }
                }
            } else if (layoutContext.isConsiderEdgeLabels()
                    || layoutContext.isIntegratedEdgeLabeling()) {
                // The labels of the other edges are obstacles.
                EdgeLabelLayout[] labels =
                    graph.getLabelLayout((Object) edge);
                if (labels != null) {
                    Bends bends =
                        graph.getEdgeLayout(edge);
                    NodeLayout sourceLayout =
                        graph.getNodeLayout((Object) edge
                            .source());
                    NodeLayout targetLayout =
                        graph.getNodeLayout((Object) edge
                            .target());
                    for (int i = 0;
                            i < labels.length; ++i) {
                        // The box of each label of a non-routed edge is computed from the edge's
                        // bends and its end nodes' layouts, with a final argument of 0, and
                        // becomes a node of the same size and place.
                        Offset bounds =
                            LabelBoxes.getBounds(
                                labels[i], bends,
                                sourceLayout,
                                targetLayout, 0);
                        Node node =
                            routeState.createNode(
                                Point2D.ORIGIN);
                        nc.add(node);
                        graph.setSize(node, bounds);
                        graph.setLocation(node, bounds.getLocation());
                    }
                }
            }
        }

        // These are the group-node flags, the flags for node labels to ignore, and the node
        // margins. Any of them may be absent, so each one is checked for null before use.
        DataMap balloonPseudoAttribute =
            graph.getDataProvider(GroupKeys.GROUP_NODE_KEY);
        DataMap cdooAttribute =
            graph.getDataProvider(LabelKeys.IGNORED_NODE_LABELS_KEY);
        DataMap connectionSymbolAttribute =
            graph.getDataProvider(NodeMargin.MARGIN_KEY);
        for (int i = 0; i < clones.length;
                ++i) {
            Node v = clones[i];
            NodeLayout vL = graph.getNodeLayout((Object) v);
            // Margins only apply to nodes not flagged as groups. A node at (10, 20) of size 30x40
            // with margins 5, 2, 5, 2 (left, top, right, bottom) gives a box at (5, 18) of size
            // 40x44.
            if (connectionSymbolAttribute != null
                && (balloonPseudoAttribute == null
                    || !balloonPseudoAttribute.getBool(v))) {
                NodeMargin cs =
                    (NodeMargin) connectionSymbolAttribute.get(v);
                if (cs != null
                    && !NodeMargin.NONE.equals(cs)) {
                    nc.add(
                        makeRectNode(graph,
                                routeState,
                                vL.getX() - cs.left,
                                vL.getY() - cs.top,
                                vL.getWidth()
                                    + cs.left
                                    + cs.right,
                                vL.getHeight()
                                    + cs.top
                                    + cs.bottom));
                }
            }
            if (layoutContext.isConsiderNodeLabels()) {
                NodeLabelLayout[] pins = graph.getNodeLabelLayout(v);
                if (pins != null) {
                    for (int j = 0; j < pins.length;
                            ++j) {
                        NodeLabelLayout pin =
                            pins[j];
                        // A node label flagged as ignored is skipped and does not block label
                        // groups.
                        if (cdooAttribute != null
                            && cdooAttribute
                                .getBool(pin)) {
                            continue;
                        }

                        nc.add(
                            makeBoxNode(graph,
                                    routeState,
                                    NodeBounds.getLabelBounds(
                                        pin,
                                        vL)));
                    }
                }
            }

            // A group node blocks its border and the paths of its edges.
            if (balloonPseudoAttribute != null
                && balloonPseudoAttribute.getBool(v)
            ) {
                // Each border line of the group node gets a strip 2 units thick centred on it. The
                // top strip covers y - 1 to y + 1, and the right, bottom and left strips are built
                // the same way.
                nc.add(
                    makeRectNode(graph,
                            routeState,
                            vL.getX(),
                            vL.getY() - UNIT,
                            vL.getWidth(),
                            UNIT * 2));
                nc.add(
                    makeRectNode(graph,
                            routeState,
                            vL.getX()
                                + vL.getWidth()
                                - UNIT,
                            vL.getY(),
                            UNIT * 2 ,
                            vL.getHeight()));
                nc.add(
                    makeRectNode(graph,
                            routeState,
                            vL.getX(),
                            vL.getY()
                                + vL.getHeight()
                                - UNIT,
                            vL.getWidth(),
                            UNIT * 2));
                nc.add(
                    makeRectNode(graph,
                            routeState,
                            vL.getX()
                                - UNIT,
                            vL.getY(),
                            UNIT * 2,
                            vL.getHeight()));

                for (EdgeCursor ec =
                            v.edges();
                        ec.ok();
                        ec.next()) {
                    Edge e =
                        ec.edge();
                    // Set.add returns false for an edge already seen from its other end node, so
                    // its segments are not added again.
                    boolean isNew = hIslands.add(e);
                    if (!isNew) {
                        continue;
                    }

                    // Every straight piece of the edge's current path is blocked by its bounding
                    // box.
                    SegmentCursor points =
                        graph.getPath(e)
                            .lineSegments();
                    while (points.ok()) {
                        nc.add(
                            makeBoxNode(graph,
                                    routeState,
                                    points
                                        .segment()
                                        .getBounds()));
                        points.next();
                    }
                }
            }
        }

        // Every label group gets a node of its size that the arranger moves.
        NodeMap dummy2LabelInfo =
            Maps.createNodeMap();
        NodeMap endpoints =
            Maps.createNodeMap();
        HashMap node2LabelPseudoNode = new HashMap();
        for (NodeCursor nc2 = labeledEdges.cursor();
                nc2.ok(); nc2.next()) {
            RoutedLabel l = (RoutedLabel) nc2.current();
            Node destinationAnchor =
                routeState.createNode(Point2D.ORIGIN);
            graph.setSize(destinationAnchor, l.getSize());
            graph.setLocation(destinationAnchor,
                    l.getPosition());
            node2LabelPseudoNode.put(l, destinationAnchor);
            dummy2LabelInfo.set(destinationAnchor, l);

            PointList endpointList = new PointList();
            Offset sourcePortPosition =
                l.route.getSource().getBounds();
            Offset targetPortPosition =
                l.route.getTarget().getBounds();
            // A port box lying inside the other port box is left out. If the two boxes contain
            // each other, both are left out, the list stays empty, and the node gets no preferred
            // location.
            if (!sourcePortPosition.contains(targetPortPosition)) {
                endpointList.add(sourcePortPosition);
            }
            if (!targetPortPosition.contains(sourcePortPosition)) {
                endpointList.add(targetPortPosition);
            }
            endpoints.set(destinationAnchor, endpointList);
        }

        RoutingParams routingParams =
            layoutContext.getRoutingParams();
        // Keeps every label node close to the ports of its edge.
        NodeArranger edgeRouter =
            new NodeArranger() {

                @Override
                protected Point2D getPreferredLocation(Node node) {
                    RoutedLabel label =
                        (RoutedLabel) dummy2LabelInfo.get(node);
                    PointList endpointList =
                        (PointList) endpoints.get(node);
                    // Nodes that are not label nodes, or that have no port box, report null.
                    if (label == null || endpointList == null
                            || endpointList.isEmpty()) {
                        return null;
                    }
                    Offset port = (Offset) endpointList.get(0);
                    double x = port.getX();
                    double y = port.getY();
                    if (routingParams != null) {
                        x = CoordinateSnapper.snapDown(x, true, routingParams);
                        y = CoordinateSnapper.snapDown(y, false, routingParams);
                    }
                    return new Point2D(x, y);
                }
            };

        // The provider registered before is kept so it can be put back after arranging.
        DataMap coveredFrames =
            graph.getDataProvider(NodeArranger.AFFECTED_NODES_KEY);
        graph.addDataProvider(NodeArranger.AFFECTED_NODES_KEY,
                new DataProviderAdapter() {
                    @Override
                    public boolean getBool(Object v) {
                        return dummy2LabelInfo
                                .get(v)
                            != null;
                    }
                });

        edgeRouter.setMode((byte) 0);
        edgeRouter.setScope((byte) 3);
        // The time limit is 0 when the graph's cancel checker already reports cancellation, and
        // the configured maximum duration otherwise.
        edgeRouter.setMaximumDuration(
                CancelChecker.forGraph(graph)
                        .isCancelled()
                    ? 0L : layoutContext.getMaximumDuration());
        edgeRouter.setIterations(3);
        edgeRouter.doLayout(graph);

        // Puts back the earlier provider, or removes the temporary one if there was none before.
        if (coveredFrames != null) {
            graph.addDataProvider(NodeArranger.AFFECTED_NODES_KEY,
                    coveredFrames);
        } else {
            graph.removeDataProvider(NodeArranger.AFFECTED_NODES_KEY);
        }

        // Hidden edges come back before the temporary nodes are deleted.
        editor.unhideAll();

        for (Cursor vc = nc.nodes();
                vc.ok(); vc.next()) {
            graph.removeNode(vc.node());
        }

        // Looked up by its string key and handed to every label box record. It may be null when no
        // such provider is registered.
        DataMap labelMachineE = graph.getDataProvider(
                "y.layout.router.polyline.EdgeRouter.LABEL_CROSSING_COST_FACTOR_DPKEY");
        // Every label obstacle gets the same cost, taken from the edge index.
        double weighting = edgeIndex.getObstacleCost();

        // Move every label group to its arranged node, add it as an obstacle
        // and split the edge's link at it.
        NodeCursor nc1 = labeledEdges.cursor();
        // Handles the groups in reverse placement order, so a later group on a route is split off
        // before an earlier one on the same route.
        for (nc1.toLast(); nc1.ok(); nc1.prev()) {
            RoutedLabel l = (RoutedLabel) nc1.current();
            Node r =
                (Node) node2LabelPseudoNode
                    .get(l);
            l.moveTo(graph.getLocation(r));
            graph.removeNode(r);
            LabelBoxes.LabelBoxRecord box =
                LabelBoxes.createRecord(l,
                        labelMachineE);
            Offset visibleBounds =
                new Offset(l.getPosition(),
                        l.getSize());
            // The obstacle is one unit larger than the group on every side. A group at (100, 50)
            // of size 40x20 gives an obstacle at (99, 49) of size 42x22.
            Offset layoutBounds =
                new Offset(
                        visibleBounds.getX() - 1,
                        visibleBounds.getY() - 1,
                        visibleBounds.getWidth() + 2,
                        visibleBounds.getHeight() + 2);
            Obstacle labelNeighb =
                edgeIndex.addObstacle(layoutBounds,
                        box);
            costModel.setCost(labelNeighb, weighting);

            Link edgeSegment = l.anchor;
            Link newEdgeSegment;
            // The anchor link now ends at the label obstacle, and the returned link continues from
            // it. Ports for both sides of the split are set below.
            newEdgeSegment = l.route.split(
                edgeSegment,
                labelNeighb);

            // The old link enters the group at the first corner, facing away from the group's
            // side. The new link leaves from the second corner, facing the group's side.
            edgeSegment.setTargetCandidates(sidePoints(l, true));
            newEdgeSegment.setSourceCandidates(sidePoints(l, false));

            // Zero tolerance keeps the two ends of the split exactly on the given corner ports.
            newEdgeSegment.getPortSettings()
                .setSourceTolerance(0.0);
            edgeSegment.getPortSettings()
                .setTargetTolerance(0.0);
        }
    }

    /**
     * Counts the bend points whose 1x1 box lies closer to the source port box than the bucket's
     * label span plus 10 units. For two labels with larger sides of 10, the reach is 2 × 14.14 +
     * 10 = 38.28, so bends at distances 20 and 50 give a count of 1.
     */
    private static int countPointsBelow(EdgeRoute route,
            List obstructions) {
        int countingParts = 0;
        List bends = route.getBendPoints();
        if (bends != null && !bends.isEmpty()) {
            Offset sourcePortPosition =
                    route.getSource().getBounds();
            for (Iterator it = bends.iterator();
                    it.hasNext();) {
                Point2D mca =
                    (Point2D) it.next();
                Offset obstacle =
                    new Offset(mca.getX(),
                            mca.getY(), UNIT, UNIT);
                double o = listSpan(obstructions)
                    + 5 * UNIT * 2;
                double distanceFromRoute =
                    sourcePortPosition.distanceTo(obstacle);
                if (distanceFromRoute < o) {
                    ++countingParts;
                }
            }
        }
        return countingParts;
    }

    private static int findLastBelow(
            EdgeRoute route,
            List disorderly) {
        // Starts at the last link and steps back once for each bend near the target port box. A
        // route with no bend points keeps the last link.
        int step = route.getLinks().size() - 1;
        List mC = route.getBendPoints();
        if (mC != null && !mC.isEmpty()) {
            Offset sourcePortPosition =
                route.getTarget().getBounds();
            for (int i = mC.size() - 1; i >= 0; --i) {
                Point2D mca =
                    (Point2D) mC.get(i);
                Offset obstacle =
                    new Offset(mca.getX(),
                            mca.getY(), UNIT, UNIT);
                // Uses the same reach as countPointsBelow: the label span plus 10 units.
                double o = listSpan(disorderly)
                    + 5 * UNIT * 2;
                double distanceFromRoute =
                    sourcePortPosition.distanceTo(obstacle);
                if (distanceFromRoute < o) {
                    --step;
                }
            }
        }
        return step;
    }

    /**
     * Returns a one-element list with a port at one corner of the group. With siding true the port
     * uses the opposite side and the first corner; otherwise it uses the group side and the second
     * corner.
     */
    private static List sidePoints(RoutedLabel a,
            boolean siding) {
        Direction almostSide = a.getSide();
        if (siding) {
            almostSide = almostSide.opposite();
        }
        // Turns the direction into the port's direction code: UP gives 1, RIGHT gives 4, DOWN
        // gives 2, and any other direction gives 8.
        int dir = almostSide == Direction.UP ? 1
            : almostSide == Direction.RIGHT ? 4
                : almostSide == Direction.DOWN ? 2 : 8;
        List result = new ArrayList(1);
        Point2D roofCorner =
            siding ? a.getFirstCorner()
                    : a.getSecondCorner();
        result.add(Port.create(
                roofCorner.getX(),
                roofCorner.getY(),
                dir));
        return result;
    }

    /**
     * Hands all labels of the routed edges to the anchor again.
     */
    static void restoreLabels(LayoutContext context, Anchor anchor) {
        LayoutGraph graph = context.getGraph();
        DataMap labelings = graph.getDataProvider(LabelKeys.EDGE_LABEL_DATA_KEY);
        EdgeRouteState routeState = context.getRouteState();
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge edge = ec.edge();
            if (!routeState.isRouted(edge)) continue;
            LabelLayoutData[] labels =
                (LabelLayoutData[]) labelings.get(edge);
            // An edge without a label array is skipped, but an empty array is simply looped over.
            if (labels == null) continue;
            for (int i = 0; i < labels.length; ++i) {
                anchor.resetLabel(graph, labels[i]);
            }
        }
        // Called once after every label of every routed edge has been reset.
        anchor.finish(graph);
    }

    /**
     * Aligns and stacks the bucket's labels in a local frame whose origin lies on the edge, then
     * measures the stack. It derives the group's top-left corner in that frame (portCorner) and in
     * the layout (roofCorner), and calls moveTo, which shifts every label by the difference
     * between the two. posture scales the shift along the slot, and icbParam, when present, snaps
     * the group's centre line to the grid.
     */
    private static RoutedLabel placeLabel(LayoutGraph graph,
            List toBeRouted,
            LabelSlot pivot,
            Anchor anchor,
            double pivotOffset,
            double posture,
            RoutingParams icbParam,
            boolean keepLabelOrder) {
        // The slot's direction decides which axis runs along the edge and which runs across it.
        Direction side = pivot.getSide();

        // The lists hold the labels left of the edge (swapped with right when keepLabelOrder is
        // set), right of the edge, and on the edge. They are refilled for each side reference.
        List pinnedSatellites = new ArrayList(10);
        List loose = new ArrayList(10);
        List pinnedMountain = new ArrayList(10);
        // stuffingWidth and glory are the largest cross extents on the left and right, and
        // summitMargin is the largest extent among on-edge labels.
        double stuffingWidth = 0;
        double glory = 0;
        double summitMargin = 0;

        // Measure the labels on either side of the edge and on the edge.
        for (Iterator it = toBeRouted.iterator();
                it.hasNext();) {
            LabelLayoutData label =
                (LabelLayoutData) it.next();
            anchor.alignLabel(graph, label,
                    keepLabelOrder
                        ? side.opposite() : side);
            PlacementDescriptor lc =
                label.getPlacementDescriptor();
            // The cross extent is the label's size across the edge plus its distance to the edge.
            // For a horizontal slot, a label 12 high at distance 5 gives 17.
            double off =
                sideExtent(label, side)
                    + extentOf(label);
            if (lc.isOnEdge()) {
                summitMargin = Math
                    .max(summitMargin,
                            off);
            } else if (lc.isLeftOfEdge()
                    ^ keepLabelOrder) {
                stuffingWidth = Math
                    .max(stuffingWidth,
                            off);
            } else {
                glory = Math
                    .max(glory, off);
            }
        }
        // On-edge labels straddle the edge, so each side must hold at least half of them. An
        // on-edge extent of 30 with a left extent of 10 raises the left extent to 15.
        if (summitMargin > stuffingWidth * 2) {
            stuffingWidth =
                summitMargin / 2;
        }
        if (summitMargin > glory * 2) {
            glory = summitMargin / 2;
        }

        // Stack the labels along the edge, grouped by their side reference.
        double side1InitialOffset = 0;
        double side2InitialOffset = 0;
        // The four side references are visited in this order, and the order is reversed for
        // reversed edges. Labels are matched by the value normalizeSide returns.
        byte[] sides = keepLabelOrder
            ? new byte[] { 0x02, 0x00,
                0x04, 0x01 }
            : new byte[] { 0x01, 0x04,
                0x00, 0x02 };
        for (int i = 0; i < sides.length; ++i) {
            byte currentSide = sides[i];
            pinnedSatellites.clear();
            loose.clear();
            pinnedMountain.clear();
            for (Iterator it = toBeRouted
                    .iterator();
                    it.hasNext();) {
                LabelLayoutData label =
                    (LabelLayoutData) it.next();
                PlacementDescriptor lc =
                    label.getPlacementDescriptor();
                if (normalizeSide(lc) != currentSide) {
                    continue;
                }
                if (lc.isOnEdge()) {
                    pinnedMountain
                        .add(label);
                } else if (lc.isLeftOfEdge()
                        ^ keepLabelOrder) {
                    pinnedSatellites
                        .add(label);
                } else {
                    loose.add(label);
                }
            }

            for (Iterator it =
                    pinnedSatellites.iterator();
                    it.hasNext();) {
                LabelLayoutData label =
                    (LabelLayoutData) it.next();
                // On a DOWN slot, left labels of heights 10 and 20 land at y = 0 and y = 15,
                // leaving the running position at 40. Each step adds the label height plus 5.
                if (Direction.DOWN.equals(side)) {
                    label.setLocation(
                            extentOf(
                                    label),
                            side1InitialOffset);
                    side1InitialOffset += label.getHeight()
                        + 5 * UNIT;
                } else if (Direction.UP
                    .equals(side)) {
                    // Along UP slots the stack grows toward negative y. Each label ends where the
                    // previous one began, minus 5.
                    double y = side1InitialOffset - label.getHeight();
                    label.setLocation(
                            -sideExtent(
                                    label,
                                    side)
                                - extentOf(
                                        label),
                            y);
                    side1InitialOffset = y - 5 * UNIT;
                } else if (Direction.RIGHT
                    .equals(side)) {
                    // Along RIGHT slots the stack grows to the right, and the labels sit above the
                    // edge at the negative cross extent.
                    label.setLocation(side1InitialOffset,
                            -sideExtent(
                                    label,
                                    side)
                                - extentOf(
                                        label));
                    side1InitialOffset += label.getWidth()
                        + 5 * UNIT;
                } else if (Direction.LEFT
                    .equals(side)) {
                    double x = side1InitialOffset - label.getWidth();
                    label.setLocation(x,
                            extentOf(label));
                    side1InitialOffset = x - 5 * UNIT;
                }
            }

            for (Iterator it = loose
                    .iterator();
                    it.hasNext();) {
                LabelLayoutData label =
                    (LabelLayoutData) it.next();
                if (Direction.DOWN.equals(side)) {
                    // The right-side stack mirrors the left-side stack across the edge, keeping
                    // its own running position.
                    label.setLocation(-sideExtent(label,
                                    side)
                                - extentOf(label),
                            side2InitialOffset);
                    side2InitialOffset += label.getHeight()
                        + 5 * UNIT;
                } else if (Direction.UP
                    .equals(side)) {
                    double y = side2InitialOffset - label.getHeight();
                    label.setLocation(extentOf(label),
                            y);
                    side2InitialOffset = y - 5 * UNIT;
                } else if (Direction.RIGHT
                    .equals(side)) {
                    label.setLocation(side2InitialOffset,
                            extentOf(label));
                    side2InitialOffset += label.getWidth()
                        + 5 * UNIT;
                } else if (Direction.LEFT
                    .equals(side)) {
                    double x = side2InitialOffset - label.getWidth();
                    label.setLocation(x,
                            -sideExtent(label,
                                    side)
                                - extentOf(label));
                    side2InitialOffset = x - 5 * UNIT;
                }
            }

            // Labels on the edge continue behind both sides.
            for (Iterator it = pinnedMountain
                    .iterator();
                    it.hasNext();) {
                LabelLayoutData label =
                    (LabelLayoutData) it.next();
                if (Direction.DOWN.equals(side)) {
                    // An on-edge label starts after whichever stack has reached further and is
                    // centred across the edge. For example, with positions 40 and 25 and height
                    // 10, it goes to y = 40 and both positions become 55.
                    double max = Math.max(side1InitialOffset,
                            side2InitialOffset);
                    label.setLocation(-sideExtent(
                                    label,
                                    side)
                                * 0.5,
                            max);
                    side2InitialOffset = max + label.getHeight()
                        + 5 * UNIT;
                    side1InitialOffset = side2InitialOffset;
                } else if (Direction.UP
                    .equals(side)) {
                    double min = Math.min(side1InitialOffset,
                            side2InitialOffset);
                    label.setLocation(-sideExtent(
                                    label,
                                    side)
                                * 0.5,
                            min - label.getHeight());
                    side2InitialOffset = min - label.getHeight()
                        - 5 * UNIT;
                    side1InitialOffset = side2InitialOffset;
                } else if (Direction.RIGHT
                    .equals(side)) {
                    double max = Math.max(side1InitialOffset,
                            side2InitialOffset);
                    label.setLocation(max,
                            -sideExtent(
                                    label,
                                    side)
                                * 0.5);
                    side2InitialOffset = max + label.getWidth()
                        + 5 * UNIT;
                    side1InitialOffset = side2InitialOffset;
                } else if (Direction.LEFT
                    .equals(side)) {
                    double min = Math.min(side1InitialOffset,
                            side2InitialOffset);
                    label.setLocation(min
                                - label.getWidth(),
                            -sideExtent(
                                    label,
                                    side)
                                * 0.5);
                    side2InitialOffset = min - label.getWidth()
                        - 5 * UNIT;
                    side1InitialOffset = side2InitialOffset;
                }
            }
        }

        // Size of the whole label group.
        double overallWidthY = Math.max(
                Math.abs(side1InitialOffset),
                Math.abs(side2InitialOffset));
        double overallWidthX =
            side.isHorizontal()
                ? overallWidthY
                : stuffingWidth
                    + glory;
        double overallWidthZ =
            side.isHorizontal()
                ? stuffingWidth
                    + glory
                : overallWidthY;
        double semiWidth = overallWidthX / 2;
        double semiHeight = overallWidthZ / 2;
        double outerContourMultiplier;
        // This is the group's length along the edge: its width for horizontal slots and its height
        // for vertical slots.
        outerContourMultiplier = overallWidthX;
        if (!side.isHorizontal()) {
            outerContourMultiplier =
                overallWidthZ;
        }
        // The shift along the slot is zero for middle groups and half of (1 + length) for start
        // and end groups, pointing forward or back.
        final double parallelCord =
            (1 + outerContourMultiplier) * posture;

        // The point on the slot's centre line at the requested distance from the slot's start.
        Point2D perpendicalMedian =
            pivot.pointAt(pivotOffset
                + parallelCord);
        Point2D starboardCorner;
        Point2D leftFordie;
        Point2D portCorner;
        Point2D roofCorner;

        // portCorner is the stack's top-left corner in the local frame. roofCorner centres the
        // group along the edge on the median point and puts its top edge at the right-side extent
        // (LEFT) or the left-side extent (RIGHT) above the edge.
        if (side.isHorizontal()) {
            if (Direction.LEFT.equals(side)) {
                double o =
                    glory
                        - semiHeight;
                // The two corner points are handed to the group and later become its ports in
                // sidePoints.
                starboardCorner =
                    new Point2D(
                            semiWidth,
                            o);
                leftFordie =
                    new Point2D(
                            -semiWidth,
                            o);
                portCorner =
                    new Point2D(
                            -overallWidthY,
                            -glory);
                roofCorner =
                    perpendicalMedian.moveBy(
                            -semiWidth,
                            -glory);
            } else {
                double o =
                    stuffingWidth
                        - semiHeight;
                starboardCorner =
                    new Point2D(
                            -semiWidth,
                            o);
                leftFordie =
                    new Point2D(
                            semiWidth, o);
                portCorner =
                    new Point2D(0,
                            -stuffingWidth);
                roofCorner =
                    perpendicalMedian.moveBy(
                            -semiWidth,
                            -stuffingWidth);
            }
        } else {
            // Vertical slots swap the roles of the two axes. The group is centred across its
            // height on the median point and offset sideways by the left-side or right-side
            // extent.
            if (Direction.UP.equals(side)) {
                double o =
                    stuffingWidth
                        - semiWidth;
                starboardCorner =
                    new Point2D(o,
                            semiHeight);
                leftFordie =
                    new Point2D(o,
                            -semiHeight);
                portCorner =
                    new Point2D(-stuffingWidth,
                            -overallWidthY);
                roofCorner =
                    perpendicalMedian.moveBy(
                            -stuffingWidth,
                            -semiHeight);
            } else {
                double o =
                    glory
                        - semiWidth;
                starboardCorner =
                    new Point2D(o,
                            -semiHeight);
                leftFordie =
                    new Point2D(o,
                            semiHeight);
                portCorner =
                    new Point2D(
                            -glory,
                            0);
                roofCorner =
                    perpendicalMedian.moveBy(
                            -glory,
                            -semiHeight);
            }
        }
        Size dimension =
            new Size(overallWidthX,
                    overallWidthZ);
        // The group starts at portCorner, so moveTo can shift every label from the local frame
        // into place.
        RoutedLabel newLabel =
            new RoutedLabel(portCorner,
                    dimension,
                    toBeRouted,
                    pivot.getSide(),
                    starboardCorner,
                    leftFordie);

        if (icbParam != null) {
            // Snap the center line of the group to the nearer grid line.
            double x = roofCorner.getX();
            double y = roofCorner.getY();
            if (side.isHorizontal()) {
                // Adding half the height and the corner's y makes pR equal the median point's y,
                // which is the edge line through the group.
                double pR =
                    roofCorner.getY()
                        + overallWidthZ
                            * 0.5
                        + starboardCorner.getY();
                double lowCorner =
                    CoordinateSnapper.snapDown(
                            pR, false,
                            icbParam);
                double nextHighCorner =
                    CoordinateSnapper.snapUp(
                            pR, false,
                            icbParam);
                double delta;
                // The nearer grid line wins, and a tie goes to the lower one. With grid lines at 0
                // and 10 and pR = 7, the group moves down by 3.
                boolean upperEdgeIsNearer =
                    Math.abs(nextHighCorner
                                    - pR)
                        <
                        Math.abs(lowCorner
                                    - pR);

                if (upperEdgeIsNearer) {
                    delta =
                        nextHighCorner
                            - pR;
                } else {
                    delta =
                        lowCorner
                            - pR;
                }
                y += delta;
            } else {
                // For vertical slots the same calculation gives the edge line's x, and the group
                // moves sideways to the nearer grid line.
                double pR =
                    roofCorner.getX()
                        + overallWidthX
                            * 0.5
                        + starboardCorner.getX();
                double lowCorner =
                    CoordinateSnapper.snapDown(
                            pR, true,
                            icbParam);
                double nextHighCorner =
                    CoordinateSnapper.snapUp(
                            pR, true,
                            icbParam);
                boolean upperEdgeIsNearer =
                    Math.abs(nextHighCorner
                                    - pR)
                        <
                        Math.abs(lowCorner
                                    - pR);
                double delta;

                if (upperEdgeIsNearer) {
                    x += nextHighCorner - pR;
                } else {
                    delta =
                        lowCorner
                            - pR;
                    x += delta;
                }
            }
            newLabel.moveTo(
                    new Point2D(x, y));
        } else {
            // Without routing params the group lands exactly on the computed corner.
            newLabel.moveTo(roofCorner);
        }
        return newLabel;
    }

    /**
     * Maps side reference 31 to 0, 0x08 to 0x01 and 0x10 to 0x02, and returns every other value
     * unchanged. Labels with these references then fall into the groups placeLabel visits.
     */
    private static byte normalizeSide(PlacementDescriptor lc) {
        byte side = lc.getSideReference();
        if (side == 31) {
            return 0;
        }
        if (side == 0x08) {
            return 0x01;
        }
        if (side == 0x10) {
            return 0x02;
        }
        return side;
    }

    /**
     * Returns the label's size across the edge: its height for horizontal slots and its width for
     * vertical slots.
     */
    private static double sideExtent(LabelLayoutData label,
            Direction side) {
        if (side.isHorizontal()) {
            return label.getHeight();
        }
        return label.getWidth();
    }

    /**
     * Only labels left or right of the edge count their distance to the edge, and a negative
     * distance counts as 0.
     */
    private static double extentOf(LabelLayoutData label) {
        PlacementDescriptor lc = label.getPlacementDescriptor();
        return lc.isLeftOfEdge() || lc.isRightOfEdge()
            ?
           Math.max(0, lc.getDistanceToEdge()) : 0;
    }

    /**
     * For labels of 30x10 and 8x20 the span is (30 + 20) × 1.414 ≈ 70.7.
     */
    private static double arraySpan(
            LabelLayoutData[] labels) {
        double result = 0;
        for (int i = 0; i < labels.length; ++i) {
            LabelLayoutData label = labels[i];

            result +=
                Math.max(label.getWidth(),
                        label.getHeight())
                    * SQRT_2;
        }
        return result;
    }

    /**
     * Gives the same span as arraySpan, computed over a list of labels.
     */
    private static double listSpan(List labels) {
        double result = 0;
        for (Iterator it = labels.iterator(); it.hasNext();) {
            LabelLayoutData label = (LabelLayoutData) it.next();

            result +=
                Math.max(label.getWidth(),
                        label.getHeight())
                    * SQRT_2;
        }
        return result;
    }

    /**
     * Returns three lists indexed by the bucket constants, each sorted by SideRanker. pinnedDockPt
     * swaps which labels count as start and which as end.
     */
    private static List[] splitLabels(LabelLayoutData[] labels,
            double nominalLength, int calibreCount,
            boolean pinnedDockPt) {
        List[] byType = new List[3];
        for (int i = 0; i < byType.length; ++i) {
            byType[i] = new ArrayList();
        }

        // Without enough room along the edge all labels go to the middle.
        boolean examineGather =
            nominalLength
              < arraySpan(labels)
                  * Math.max(1.5,
                          4 - calibreCount);

        for (int i = 0; i < labels.length; ++i) {
            LabelLayoutData label = labels[i];
            PlacementDescriptor lc = label.getPlacementDescriptor();
            if (examineGather) {
                byType[MIDDLE_BUCKET].add(label);
            } else if ((lc.isAtSource() || lc.isNearSource()) && !pinnedDockPt
                    || (lc.isAtTarget() || lc.isNearTarget()) && pinnedDockPt) {
                byType[START_BUCKET].add(label);
            } else if ((lc.isAtTarget() || lc.isNearTarget()) && !pinnedDockPt
                    || (lc.isAtSource() || lc.isNearSource()) && pinnedDockPt) {
                byType[END_BUCKET].add(label);
            } else {
                byType[MIDDLE_BUCKET].add(label);
            }
        }

        // Each bucket is sorted by rank, and Collections.sort is stable, so labels of equal rank
        // keep their input order.
        SideRanker c =
            new SideRanker(pinnedDockPt);
        for (int bt = 0; bt < byType.length; ++bt) {
            Collections.sort(byType[bt], c);
        }
        return byType;
    }

    /**
     * The box covers the link's source and target boxes, the group box and every slot box of the
     * link, then grows by the group's width and height on each side. A 40x20 group widens it by 80
     * and heightens it by 40.
     */
    private static Offset computeBounds(
            Link edgeSegment,
            List newQuery,
            Offset br) {
        Offset visibleBounds =
            edgeSegment.getSource().getBounds();
        visibleBounds = unionBounds(
                visibleBounds, edgeSegment
                        .getTarget().getBounds());
        visibleBounds = unionBounds(
                visibleBounds, br);

        for (Iterator it = newQuery
                .iterator();
                it.hasNext();) {
            LabelSlot option = (LabelSlot) it
                .next();

            visibleBounds = unionBounds(
                    visibleBounds,
                    option.getBox());
        }

        visibleBounds =
            new Offset(
                    visibleBounds.getX()
                        - br.getWidth(),
                    visibleBounds.getY()
                        - br.getHeight(),
                    visibleBounds.getWidth()
                        + 2 * br.getWidth(),
                    visibleBounds.getHeight()
                        + 2 * br.getHeight());
        return visibleBounds;
    }

    /**
     * Returns the smallest box covering both inputs. For (0, 0, 10, 10) and (5, 5, 10, 2) the
     * result is (0, 0, 15, 10).
     */
    private static Offset unionBounds(
            Offset o1, Offset o2) {
        double top22Of =
            Math.min(o1.getX(), o2.getX());
        double bn =
            Math.max(
                    o1.getX() + o1.getWidth(),
                    o2.getX() + o2.getWidth());
        double bot22Of =
            Math.min(o1.getY(), o2.getY());
        double tn =
            Math.max(
                    o1.getY() + o1.getHeight(),
                    o2.getY() + o2.getHeight());
        return
            new Offset(
                    top22Of, bot22Of,
                    bn - top22Of,
                    tn - bot22Of);
    }

    /**
     * Turns a path into label slots: first it merges intervals, then it builds slots from each
     * pair of consecutive segments. A single-segment path yields no slots, because slots only come
     * from pairs.
     */
    private static List buildSegments(PathSegment path) {
        PointList pivots = new PointList();
        if (path == null) {
            return pivots;
        }
        List segmentList = path.getSegments();

        // Merge aligned intervals of consecutive segments with the same
        // direction, working from the end.
        Direction lastSide = null;
        Interval lastInterval = null;
        // Runs from the end so that a merged interval passes backward: each segment aligned with
        // its successor takes the union with the successor's already merged interval.
        for (int j = segmentList.size() - 1; j >= 0; --j) {
            EdgeSegment edgeSegment =
                (EdgeSegment) segmentList.get(j);

            Direction side =
                edgeSegment.getDirection();
            Interval range =
                edgeSegment.getInterval();
            if (side != null
                && side
                    .equals(lastSide)
                && range.isAligned(
                        lastInterval)
            ) {
                edgeSegment.setInterval(
                        Interval
                            .merge(
                                lastInterval,
                                range));
            }
            lastSide = side;
            lastInterval =
                edgeSegment
                  .getInterval();
        }

        for (int j = 0; j < segmentList.size(); ++j) {
            EdgeSegment p1 =
                (EdgeSegment) segmentList.get(j);
            // Each segment with an interval is paired with its successor. The last segment only
            // appears as the second of a pair.
            if (p1.getInterval() != null && j < segmentList.size() - 1) {
                addSegmentPair(p1,
                        (EdgeSegment) segmentList.get(j + 1),
                        pivots);
            }
        }
        return pivots;
    }

    /*
     * Adds the label slots between two consecutive segments: the slot
     * along the first segment (merged into the previous slot when it has
     * the same side), a slot across a reversal or offset step, and the
     * slot along the second segment unless both segments are aligned.
     */
    private static void addSegmentPair(
            EdgeSegment p1,
            EdgeSegment p2,
            PointList pivots)
    {
        Interval r2A = p1.getInterval();
        Interval r2B = p2.getInterval();

        Direction p1Max = p1.getDirection();
        Direction p2Min = p2.getDirection();

        // The previous slot is extended only when it runs in p1's direction, so straight runs
        // across several pairs add up to one slot.
        LabelSlot lastPivot =
            !pivots.isEmpty()
                ? (LabelSlot) pivots.last()
                : null;
        if (lastPivot != null && lastPivot.getSide() != p1Max) {
            lastPivot = null;
        }

        // The two segments can turn a corner, reverse, continue aligned, or continue with a
        // sideways offset. The last three are told apart by direction and alignment.
        boolean turningP1 =
            r2B.isVertical() != r2A.isVertical();
        boolean pinchP1 =
            p1Max.opposite()
              == p2Min;
        boolean lowP1 =
            p1Max
              == p2Min
              && r2A.isAligned(r2B);
        boolean sopP1 =
            p1Max
              == p2Min
              && !r2A.isAligned(r2B);

        // The border of p1's cell on the side its direction points to gives the range used along
        // the edge when it does not turn.
        PartitionCell.Side startCorner =
            PartitionCell.Side
                .of(p1Max.getSideIndex());
        Extent corner =
            p1.getCell()
                .getBorder(startCorner)
                .getRange();

        Extent insideRightAngle =
            r2A.getRange();
        Extent insideOutsideRightAngle;
        // On a turn the along-range is p2's range extended to p1's position, which runs up to the
        // corner.
        if (turningP1) {
            insideOutsideRightAngle =
                Extent.extend(
                        r2B
                            .getRange(),
                        r2A
                            .getPosition());
        } else {
            insideOutsideRightAngle =
                corner;
        }

        double insidePointCenterPos;
        if (turningP1) {
            // Usable length on a turn is the extended length minus half of p2's width; for example
            // 40 − 10/2 = 35. Aligned segments use the full length, and other cases use half.
            insidePointCenterPos =
                insideOutsideRightAngle
                    .getLength()
                    - (r2B.getWidth() / 2.0d);
        } else if (lowP1) {
            insidePointCenterPos =
                insideOutsideRightAngle
                    .getLength();
        } else {
            insidePointCenterPos =
                insideOutsideRightAngle
                    .getLength()
                    / 2.0d;
        }

        // The slot box pairs p1's own range across the edge with the along-range, with the
        // arguments swapped for vertical directions.
        Offset pivotEnd =
            p1Max.isVertical()
                  ? Extent.toRectangle(
                          insideRightAngle,
                          insideOutsideRightAngle)
                 : Extent.toRectangle(
                          insideOutsideRightAngle,
                          insideRightAngle);

        if (lastPivot != null) {
            lastPivot.extend(pivotEnd,
                    insidePointCenterPos);
        } else {
            pivots.add(new LabelSlot(
                    p1Max, pivotEnd,
                    insidePointCenterPos));
        }

        // A reversal or offset step gets a crossing slot. Its direction comes from
        // PathCost.getTurnDirection and its length is the distance between the two range centres;
        // for example, centres at 10 and 25 give 15.
        if (pinchP1 || sopP1) {
            insideRightAngle = corner;
            Extent insideInsideRightAngle =
                Extent.union(
                        r2A.getRange(),
                        r2B.getRange());
            double gap =
                Math.abs(r2A.getRange().getCenter()
                        - r2B.getRange().getCenter());
            Direction address =
                PathCost.getTurnDirection(
                        r2A, r2B,
                        p1Max);

            pivotEnd =
                address.isVertical()
                    ?
                   Extent.toRectangle(
                            insideRightAngle,
                            insideInsideRightAngle)
                    :
                   Extent.toRectangle(
                            insideInsideRightAngle,
                            insideRightAngle);

            pivots.add(new LabelSlot(
                    address, pivotEnd,
                    gap));
        }

        // Unless the segments are aligned, p2 gets its own slot. Its length is the extended range
        // minus half the starting range, and the starting range is the cell border after a
        // reversal or offset.
        if (!lowP1) {
            Extent insidePivotEnd =
                Extent.extend(
                        insideRightAngle,
                        r2B.getPosition());

            double y = insidePivotEnd.getLength()
                -
                (insideRightAngle.getLength()
                     / 2.0d);
            Extent outsidePivotEnd =
                r2B.getRange();

            pivotEnd =
                p2Min.isVertical() ?
               Extent.toRectangle(
                        outsidePivotEnd,
                        insidePivotEnd)
              : Extent.toRectangle(
                        insidePivotEnd,
                        outsidePivotEnd);

            pivots.add(new LabelSlot(p2Min,
                    pivotEnd, y));
        }
    }

    /**
     * Converts a box into an obstacle node of the same place and size.
     */
    private static Node makeBoxNode(
            LayoutGraph graph,
            EdgeRouteState routeState,
            Offset mL) {
        return makeRectNode(graph, routeState,
                mL.getX(),
                mL.getY(),
                mL.getWidth(),
                mL.getHeight());
    }

    /**
     * Creates the node through the route state at the origin, then sets its size and location.
     * Callers add it to the list of nodes removed after arranging.
     */
    private static Node makeRectNode(
            LayoutGraph graph,
            EdgeRouteState routeState,
            double x, double y, double w,
            double h) {
        Node v1 =
            routeState.createNode(Point2D.ORIGIN);
        graph.setSize(v1, w, h);
        graph.setLocation(
                v1, x, y);
        return v1;
    }

    /**
     * Orders labels from the start of the edge to its end: at source, near source, neither, near
     * target, at target. The order is reversed for reversed edges.
     */
    private static class SideRanker
            implements Comparator {
        private final boolean pinnedDockPt;
        SideRanker(boolean flipped) {
            pinnedDockPt = flipped;
        }
        public int compare(Object l1,
                Object l2) {
            return
               DoubleUtils.compare(
                    rank(((LabelLayoutData) l1)
                            .getPlacementDescriptor()),
                    rank(((LabelLayoutData) l2)
                            .getPlacementDescriptor()));
        }
        private int rank(PlacementDescriptor lc2) {
            // Ranks run from 0 to 4. With pinnedDockPt set, at-target labels get 0 and at-source
            // labels get 4, and labels that are neither stay at 2.
            return lc2.isAtSource() ?
                    pinnedDockPt
                    ? 4
                    : 0
                   : lc2.isNearSource() ?
                        pinnedDockPt
                        ? 3
                        : 1
                        : lc2
                              .isNearTarget()
                            ? pinnedDockPt
                                ? 1
                                : 3
                            : lc2
                                  .isAtTarget()
                                ? pinnedDockPt
                                    ? 0
                                    : 4
                                : 2;
        }
    }

    /**
     * A stretch along a path where labels may be placed, with the length
     * it offers and the gap before that length starts.
     */
    private static class LabelSlot
    {
        private final Direction
            side;
        /**
         * The box grows each time extend adds another piece of the same straight stretch.
         */
        private Offset
            box;
        private double offset;
        /**
         * The gap is computed once in the constructor from the first box and offset, and extend
         * leaves it as it is.
         */
        private double gap;

        LabelSlot(Direction side, Offset mW,
                double offset)
        {
            this.side = side;
            this.box = mW;
            this.offset = offset;

            double maxSlide =
                side.isHorizontal()
                    ?
                  mW
                  .getWidth()
                    :
                  mW
                  .getHeight();

            // A RIGHT slot with a box 50 wide and offset 35 gets a gap of 15, so usable length
            // starts 15 past the box's left edge.
            this.gap =
                maxSlide - offset;
        }

        public Direction getSide()
        {
            return side;
        }

        public Offset getBox()
        {
            return box;
        }

        public double getOffset()
        {
            return offset;
        }

        public void extend(
                Offset box, double offset)
        {
            this.box = unionBounds(
                    this.box, box);
            this.offset += offset;
        }

        /**
         * Returns a point on the box's centre line at the given distance from the slot's start.
         * For a box at x 100, width 50, gap 15 and distance 5, RIGHT gives x = 120 and LEFT counts
         * back from the right end to x = 130.
         */
        Point2D pointAt(
                double exHalfAxis) {
            if (side.isHorizontal()) {
                double x =
                    side
                      == Direction.RIGHT ?
                          box.getX()
                              +
                          gap
                              +
                          exHalfAxis
                              :
                          box.getX()
                              + box.getWidth()
                              -
                          gap
                              -
                          exHalfAxis;
                return new Point2D(
                        x,
                        box.getY()
                            + box.getHeight()
                                / 2.0);
            }
            double y =
                side
                  == Direction.DOWN ?
                      box.getY()
                          +
                      gap
                          +
                      exHalfAxis
                          :
                      box.getY()
                          + box.getHeight()
                          -
                      gap
                          -
                      exHalfAxis;
            return new Point2D(
                    box.getX()
                        + box.getWidth()
                            / 2.0,
                    y);
        }
    }

    /**
     * One placed group: its labels, the slot direction it sits on, its size and top-left corner,
     * and two corner points used for ports. routeLabels sets anchor, route and bounds after
     * construction.
     */
    static class RoutedLabel {
        private final List edges;
        private final Direction  side;
        Link anchor;
        EdgeRoute route;
        Offset bounds;
        private Size size;
        private Point2D dockPt;
        private final Point2D firstCorner;
        private final Point2D secondCorner;

        RoutedLabel(Point2D pos,
                Size mW,
                List uncions,
                Direction side,
                Point2D lftDockPt,
                Point2D rghtDockPt)
        {
            this.size = mW;
            this.dockPt = pos;
            this.edges = uncions;
            this.side = side;
            this.firstCorner = lftDockPt;
            this.secondCorner = rghtDockPt;
        }
        public Size getSize() {
            return size; }
        public Point2D getPosition()
        {
            return dockPt;
        }

        public Direction
            getSide() {
            return side;
        }

        public Point2D getFirstCorner()
        {
            return firstCorner;
        }

        public Point2D getSecondCorner()
        {
            return secondCorner;
        }

        /** Moves the group and all of its labels to the given position. */
        void moveTo(Point2D make) {
            // Every label's bounding-box location is shifted by the same amount. Moving the corner
            // from (-40, -17) to (200, 83) shifts each label by (240, 100).
            double dx =
                make.getX() - dockPt.getX();
            double dy =
                make.getY() - dockPt.getY();

            for (Iterator it = edges.iterator();
                    it.hasNext();) {
                LabelLayoutData label =
                    (LabelLayoutData) it.next();
                Point2D e =
                    label.getBounds().getBoundingBox().getLocation();

                label.setLocation(
                        e.getX() + dx,
                        e.getY() + dy);
            }
            // The new corner is stored so the next moveTo measures its shift from here.
            this.dockPt = make;
        }
    }

}
