/*
 * Picks a new point for a bundle's node by scoring 15-unit cells in a search area around it and
 * keeping the best one. routeEdge first computes a cell path per bundle edge, then buildSearchBox
 * derives the search area and an anchor from port constraints, stored edge points and group
 * nesting, and collectObstacles turns nearby nodes, edge segments and labels into penalty boxes.
 * searchBestRoute uses an intersection sweep to count how cells overlap those boxes, ranks the
 * cells with candidateCost and clips the anchor into the winner, snapping to the grid when one is
 * configured. applyRoute marks a node in a node map that parentOf, isRoutable and edgesOf consult,
 * so a marked node has no parent, is not routable and yields no children. The map exists from
 * construction until restoreLockedEdges disposes it, so that call must come last.
 */
package app.layout.constraint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import y.layout.Bends;
import y.layout.EdgeLabelLayout;
import y.layout.LayoutBounds;
import y.layout.LayoutGraph;
import y.layout.NodeLayout;
import y.layout.Port;
import y.layout.PortConstraint;
import y.layout.balloon.BalloonKeys;
import app.balloon.BalloonModel;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Node2;
import y.base.NodeCursor;
import y.base.NodeList2;
import y.base.NodeMap;
import y.base.PointList;
import y.geom.BoxProvider;
import y.geom.IntersectionSweep;
import y.geom.LineSegment;
import y.geom.NodeInsets;
import y.geom.Offset;
import y.geom.Point2D2;
import y.geom.SegmentCursor;
import y.geom.Vector2;

class OrthogonalEdgeRouter {
    /**
     * Supplies the route math, anchor provider, grid parameters and label settings used
     * throughout.
     */
    private LayoutContext2 context;
    /**
     * Source of parent, children and group-node answers for the nesting checks.
     */
    private BalloonModel portModel;
    /**
     * Boolean flag per node, set by applyRoute; a set flag cuts the node out of the group
     * hierarchy as seen by parentOf, isRoutable and edgesOf.
     */
    private NodeMap lockedEdges;

    /**
     * The node map is created on the given graph here and must be released on that same graph
     * through restoreLockedEdges.
     */
    OrthogonalEdgeRouter(LayoutGraph graph, BalloonModel model, LayoutContext2 ctx) {
        this.context = ctx;
        this.portModel = model;
        this.lockedEdges = graph.createNodeMap();
    }

    /**
     * Disposes the node map; no other method may be called afterwards, since they all read the
     * map.
     */
    void restoreLockedEdges(LayoutGraph graph) {
        graph.disposeNodeMap(lockedEdges);
    }

    /**
     * Computes cell paths for the bundle's edges, builds the search area, gathers obstacles inside
     * it and returns the chosen point for the bundle's node.
     */
    Point2D2 routeEdge(EdgeBundle bundle, LayoutGraph graph, EdgeRouteState state, double minDistance) {
        int flags = Flags.guard;
        // One slot per bundle edge; slots that are not filled stay null.
        List[] allPoints = new List[bundle.getEdges().size()];
        int i = 0;
        EdgeCursor ec = bundle.getEdges().edges();
        while (ec.hasCurrent()) {
            Edge e = ec.current();
            allPoints[i++] = edgePoints(e);
            ec.next();
            if (flags != 0) break;
        }
        // The search box must exist before the obstacles are gathered, because other nodes are
        // only taken as obstacles when their extended bounds touch it.
        SearchCell searchBox = buildSearchBox(bundle, graph, state, minDistance);
        List obstacles = collectObstacles(bundle, graph, state, minDistance, searchBox);
        return searchBestRoute(bundle.getNode(), allPoints, graph, obstacles, searchBox);
    }

    /**
     * Creates an anchor from the node's bounds, lets the optional placer place it, then marks the
     * node so later routing treats it as detached from its group.
     */
    void applyRoute(y.base.Node node, LayoutGraph graph, BalloonPlacer placer) {
        Offset b = graph.getBounds(node);
        Anchor anchor = this.context.getAnchorProvider().createAnchor(b, node);
        if (placer != null) {
            placer.place(anchor, 0.0);
        }
        // From here on parentOf returns null, isRoutable returns false and edgesOf returns an
        // empty list for this node.
        this.lockedEdges.setBool(node, true);
    }

    /**
     * Runs a fresh layout pass holding only this edge through the router's path finder and returns
     * the cells of the found path.
     */
    private List edgePoints(Edge edge) {
        RouteMath math = this.context.getRouteMath();
        LayoutPass pass = new LayoutPass(math, math.grid);
        pass.addEdge(edge);
        return OrthogonalEdgeRouter.toPointList(math.getRouter().findPath(pass));
    }

    private static List toPointList(PathSegment path) {
        int flags = Flags.guard;
        ArrayList points = new ArrayList();
        // A failed search yields an empty list, so the edge simply adds no path cells to the
        // scoring.
        if (path == null) {
            return points;
        }
        for (EdgeSegment segment : (ArrayList<EdgeSegment>) path.getSegments()) {
            if (flags != 0) break;
            points.add(segment.getCell());
        }
        return points;
    }

    /**
     * Mixes obstacle boxes, the edges' path cells and the search box's grid cells into one list,
     * counts their overlaps with a sweep, and returns a point inside the highest-scoring grid
     * cell.
     */
    private Point2D2 searchBestRoute(Node2 node, List[] allPoints, LayoutGraph graph, List obstacles, SearchCell searchBox) {
        int flags = Flags.guard;
        PointList candidates = new PointList();
        // Obstacles go in first; only grid cells are kept in costCandidates, so only they can be
        // chosen.
        candidates.addAll(obstacles);
        HashSet seenBoxes = new HashSet();
        for (int i = 0; i < allPoints.length; ++i) {
            List pts = allPoints[i];
            for (Object t : pts) {
                // Path cells outside the search box cannot overlap any grid cell, and a cell
                // already added for another edge is skipped so it is not counted twice.
                if (!Offset.intersects(((PathCell) t).getBounds(), searchBox) || !seenBoxes.add(t)) continue;
                candidates.add(new RouteCandidate((PathCell) t));
                if (flags != 0) break;
            }
            if (flags != 0) break;
        }
        // Each grid cell becomes a cost entry whose weight is its SearchCell.cost.
        List cells = searchBox.subdivideGrid();
        RouteCandidate[] costCandidates = new RouteCandidate[cells.size()];
        int ci = 0;
        for (Offset cell : (List<Offset>) cells) {
            double cost = searchBox.cost(cell);
            costCandidates[ci] = new RouteCandidate(cell, cost);
            candidates.add(costCandidates[ci]);
            ++ci;
            if (flags != 0) break;
        }
        // The comparator is told about overlapping pairs and raises the port, segment or crossing
        // counters on the cost entry of each mixed pair.
        IntersectionSweep.findIntersections(candidates, new CandidateComparator());
        RouteCandidate best = null;
        // Starts at the lowest double so the first cell with any finite score is taken; later
        // cells replace it only on a strictly higher score, so ties keep the earlier cell.
        double bestScore = -1.7976931348623157E308;
        for (int i = 0; i < costCandidates.length; ++i) {
            double score;
            RouteCandidate candidate = costCandidates[i];
            if ((score = OrthogonalEdgeRouter.candidateCost(candidate)) > bestScore) {
                best = candidate;
                bestScore = score;
            }
            if (flags != 0) break;
        }
        Point2D2 oldPoint = graph.getCenter(node);
        // No grid cells exist when the search box has zero width or height; the whole box is then
        // used.
        if (best == null) {
            return this.clipPointToBox(searchBox, searchBox.getAnchor(), oldPoint);
        }
        return this.clipPointToBox(best.getBox(), searchBox.getAnchor(), oldPoint);
    }

    // Cells overlapping ports score worst, then cells overlapping segments; otherwise cheaper and more crossed cells score higher.
    private static double candidateCost(RouteCandidate candidate) {
        // Any overlap with a port-kind box gives a negative score, e.g. two hits give -2, below
        // every other case.
        if (candidate.portHits > 0) {
            return -candidate.portHits;
        }
        // Segment overlaps give 10 minus the hit count, e.g. 3 hits give 7, floored at 0, so these
        // always stay under the clean-cell floor of 11.
        if (candidate.segmentHits > 0) {
            return Math.max(0, 10 - candidate.segmentHits);
        }
        // Each crossing of a path cell adds 40; e.g. weight 4 with 2 crossings gives 1076, and
        // with no crossings 996.
        double score = Math.max(11.0, 1000.0 - candidate.weight + (double)(candidate.crossings * 40));
        // Without crossings the score cannot exceed 1000, so any cell on an edge path outranks an
        // uncrossed one of equal weight.
        if (candidate.crossings == 0) {
            score = Math.min(1000.0, score);
        }
        return score;
    }

    // Keeps a coordinate of the old point if it lies within the box, otherwise clamps the anchor into the box.
    private Point2D2 clipPointToBox(Offset box, Point2D2 anchor, Point2D2 oldPoint) {
        int flags = Flags.guard;
        // For box y 0..100, old y 150 and anchor y -20 the old y is outside, so the anchor is
        // clamped to 0; an old y of 60 would be kept as is.
        double y = box.getY() <= oldPoint.getY() && box.getY() + box.getHeight() >= oldPoint.getY() ? oldPoint.getY() : (anchor.getY() < box.getY() ? box.getY() : (anchor.getY() > box.getY() + box.getHeight() ? box.getY() + box.getHeight() : anchor.getY()));
        if (flags != 0) {
            y = anchor.getY();
        }
        double x = box.getX() <= oldPoint.getX() && box.getX() + box.getWidth() >= oldPoint.getX() ? oldPoint.getX() : (anchor.getX() < box.getX() ? box.getX() : (anchor.getX() > box.getX() + box.getWidth() ? box.getX() + box.getWidth() : anchor.getX()));
        if (flags != 0) {
            x = anchor.getX();
        }
        Point2D2 graphPoint = new Point2D2(x, y);
        // With a grid, the point is moved to a grid position inside the box; if none fits, the
        // unsnapped point is returned.
        if (this.context.getGrid() != null) {
            Point2D2 snapped = this.snapToGrid(graphPoint, box);
            return snapped == null ? graphPoint : snapped;
        }
        return graphPoint;
    }

    /**
     * Averages endpoints to get an anchor: the opposite ends of the bundle's edges, plus this
     * node's own end, which is either resolved first from ports (not fromScratch) or derived from
     * the average afterwards (fromScratch).
     */
    private Point2D2 computeAnchor(EdgeBundle bundle, LayoutGraph graph, EdgeRouteState state, boolean fromScratch) {
        int flags = Flags.guard;
        Node2 node = bundle.getNode();
        EdgeList adjacent = bundle.getEdges();
        double sumX = 0.0;
        double sumY = 0.0;
        int total = 0;
        // In this mode this node's own end is resolved from port data of the first edge only,
        // ignoring any stored path.
        if (!fromScratch) {
            Point2D2 anchor = OrthogonalEdgeRouter.pointAt(node, adjacent.firstEdge(), graph, state, true);
            sumX += anchor.getX();
            sumY += anchor.getY();
            total++;
        }
        EdgeCursor ec = adjacent.edges();
        Point2D2 result;
        while (true) {
            if (ec.hasCurrent()) {
                Edge e = ec.current();
                // For the opposite node, pointAt prefers the stored path, so this takes the far
                // end of an already routed edge.
                result = OrthogonalEdgeRouter.pointAt(e.opposite(node), e, graph, state, false);
                if (flags != 0) break;
                sumX += result.getX();
                sumY += result.getY();
                total++;
                ec.next();
                continue;
            }
            // Plain mean of all collected points.
            result = new Point2D2(sumX / total, sumY / total);
            break;
        }
        Point2D2 center = result;
        if (fromScratch) {
            Offset offset;
            Point2D2 endAnchor = OrthogonalEdgeRouter.resolveEndpoint(node, adjacent.firstEdge(), graph, state, center);
            // No port answer and the average lies inside the node: project it onto the nearer
            // horizontal and nearer vertical border and keep the closer projection. For bounds
            // (0,0,100,40) and average (30,10) the choices are (30,0) at distance 10 and (0,10) at
            // distance 30, so (30,0) is kept.
            if (endAnchor == null && (offset = graph.getBounds(node)).containsPoint(center)) {
                Point2D2 endAnchor2;
                endAnchor = center.getY() - offset.getY() < offset.getHeight() * 0.5 ? new Point2D2(center.getX(), offset.getY()) : new Point2D2(center.getX(), offset.getY() + offset.getHeight());
                endAnchor2 = center.getX() - offset.getX() < offset.getWidth() * 0.5 ? new Point2D2(offset.getX(), center.getY()) : new Point2D2(offset.getX() + offset.getWidth(), center.getY());
                // On equal distances the left or right border wins.
                if (Point2D2.distance(center, endAnchor) >= Point2D2.distance(center, endAnchor2)) {
                    endAnchor = endAnchor2;
                }
                if (flags != 0) {
                    endAnchor = this.clipPointToBox(offset, center, graph.getCenter(node));
                }
            } else if (endAnchor == null) {
                // With the average outside the node, the node center lies inside its own bounds,
                // so clipping keeps the center, possibly snapped to the grid.
                endAnchor = this.clipPointToBox(graph.getBounds(node), center, graph.getCenter(node));
            }
            // The derived own endpoint counts as one more sample in the average, pulling the
            // anchor toward the node.
            sumX += endAnchor.getX();
            sumY += endAnchor.getY();
            total++;
            return new Point2D2(sumX / total, sumY / total);
        }
        return center;
    }

    /**
     * Returns the first definite side found among the bundle's edges, or 255 if none has one.
     */
    private static int portSide(EdgeBundle bundle, EdgeRouteState state) {
        int flags = Flags.guard;
        EdgeCursor ec = bundle.getEdges().edges();
        while (ec.hasCurrent()) {
            int side;
            Edge e = ec.current();
            if ((side = OrthogonalEdgeRouter.portSideOf(e, e.source() == bundle.getNode(), state)) != 255) {
                return side;
            }
            ec.next();
            if (flags != 0) break;
        }
        return 255;
    }

    // Returns the side shared by all port candidates of the edge end, or 255 if there is none.
    private static int portSideOf(Edge e, boolean source, EdgeRouteState state) {
        int flags = Flags.guard;
        PortConstraint constraint = state.getPortConstraint(e, source);
        // An explicit constraint decides the side even when port candidates also exist.
        if (constraint != null) {
            return constraint.getSide();
        }
        Collection ports = state.getPortCandidates(e, source);
        // With no candidates, and likewise with an empty collection, the side stays 255.
        if (ports == null) {
            return 255;
        }
        int side = 255;
        for (Object p : ports) {
            int ps = ((Port) p).getSide();
            if (flags != 0) break;
            if (side == 255) {
                side = ps;
                continue;
            }
            if (side == ps) continue;
            // Candidates on different sides give no definite side.
            return 255;
        }
        return side;
    }

    /**
     * Shrinks the bounds by the node's insets when an insets provider is registered and has an
     * entry; e.g. bounds (0,0,100,80) with insets left 10, top 20, right 10, bottom 5 give
     * (10,20,80,55).
     */
    private static Offset nodeBoundsWithInsets(LayoutGraph graph, Node2 node) {
        Offset box = graph.getBounds(node);
        DataMap dm = graph.getDataProvider(BalloonKeys.NODE_INSETS);
        NodeInsets insets = dm == null ? null : (NodeInsets)dm.get(node);
        if (insets == null) {
            return box;
        }
        return new Offset(box.getX() + insets.left, box.getY() + insets.top, box.getWidth() - insets.left - insets.right, box.getHeight() - insets.top - insets.bottom);
    }

    /**
     * In straight mode the search area is the node's inner area; otherwise it is a margin around
     * the node's extended bounds, cut to one side by a port side and to the parent's inner area
     * when the node overlaps its parent.
     */
    private SearchCell buildSearchBox(EdgeBundle bundle, LayoutGraph graph, EdgeRouteState state, double minDistance) {
        Node2 node = bundle.getNode();
        Offset b = graph.getBounds(node);
        double FAC = 30.0;
        // Straight mode uses the anchor derived from the opposite ends plus a port-based own end.
        if (this.canRouteStraight(bundle, state, graph)) {
            Point2D2 anchor = this.computeAnchor(bundle, graph, state, true);
            return new SearchCell(OrthogonalEdgeRouter.nodeBoundsWithInsets(graph, node), anchor, b);
        }
        Point2D2 anchor = this.computeAnchor(bundle, graph, state, false);
        Offset nb = LayoutBounds.getExtendedBounds(graph, node);
        // The margin is at least minDistance, at least the clearance found from edges, plus 30 on
        // each side.
        double dist = Math.max(minDistance, this.minClearance(bundle, graph, state));
        // For extended bounds (0,0,100,50) and a distance of 20, the area spans x -50..150 and y
        // -50..100.
        double minX = nb.getX() - dist - FAC;
        double maxX = nb.getX() + nb.getWidth() + dist + FAC;
        double minY = nb.getY() - dist - FAC;
        double maxY = nb.getY() + nb.getHeight() + dist + FAC;
        // Non-compact bundles widen the area so the anchor itself lies inside it.
        if (!bundle.isCompact()) {
            minX = Math.min(minX, anchor.getX());
            maxX = Math.max(maxX, anchor.getX());
            minY = Math.min(minY, anchor.getY());
            maxY = Math.max(maxY, anchor.getY());
        }
        // A definite side cuts the area to the strip beyond that border: side 1 keeps only what
        // lies above the top, 2 below the bottom, 8 left of the left border and 4 right of the
        // right border.
        int side = OrthogonalEdgeRouter.portSide(bundle, state);
        if (side == 1) {
            maxY = nb.getY();
        }
        if (side == 2) {
            minY = nb.getY() + nb.getHeight();
        }
        if (side == 8) {
            maxX = nb.getX();
        }
        if (side == 4) {
            minX = nb.getX() + nb.getWidth();
        }
        // Only a parent whose inner area overlaps the node's bounds constrains the search area.
        Node2 parent = this.parentOf(node);
        if (parent != null) {
            Offset b2 = OrthogonalEdgeRouter.nodeBoundsWithInsets(graph, parent);
            if (Offset.intersects(b2, b)) {
                minX = Math.max(minX, b2.getX());
                minY = Math.max(minY, b2.getY());
                maxX = Math.min(maxX, b2.getX() + b2.getWidth());
                maxY = Math.min(maxY, b2.getY() + b2.getHeight());
            }
        }
        // The returned anchor lies on the line through node center and anchor, at the
        // center-to-corner distance plus the margin; for a 100 by 80 node with margin 30 that is
        // about 64.0 + 30 = 94.0 from the center.
        Point2D2 nodeCenter = graph.getCenter(node);
        double oldDistance = Point2D2.distance(nodeCenter, b.getLocation());
        Vector2 mpv = new Vector2(anchor, nodeCenter);
        mpv.normalize();
        mpv.scale(oldDistance + dist);
        Point2D2 anchor2 = Vector2.add(nodeCenter, mpv);
        return new SearchCell(minX, minY, maxX - minX, maxY - minY, anchor2, b);
    }

    /**
     * Marked nodes report no parent, which also ends the ancestor walk.
     */
    private Node2 parentOf(Node2 node) {
        if (this.lockedEdges.getBool(node)) {
            return null;
        }
        return this.portModel.getParent(node);
    }

    /**
     * Only unmarked group nodes can use straight mode.
     */
    private boolean isRoutable(Node2 node) {
        if (this.lockedEdges.getBool(node)) {
            return false;
        }
        return this.portModel.isGroupNode(node);
    }

    /**
     * Returns the node's children from the model, or an empty list for a marked node.
     */
    private NodeList2 edgesOf(Node2 node) {
        if (this.lockedEdges.getBool(node)) {
            return new NodeList2();
        }
        return this.portModel.getChildren(node);
    }

    // Moves the point to the nearest grid position inside the box; null if no grid position fits.
    private Point2D2 snapToGrid(Point2D2 point, Offset box) {
        int flags = Flags.guard;
        RoutingParams rp = this.context.getGrid();
        if (rp == null) {
            return null;
        }
        double gridSize = rp.getGridSpacing();
        // With spacing 10 and x 23, the candidates are 30 (distance 7) and 20 (distance 3).
        double xBot = Math.ceil(point.getX() / gridSize) * gridSize;
        double xTop = Math.floor(point.getX() / gridSize) * gridSize;
        double x;
        // The nearer multiple is used if it fits the box; otherwise the lower one, then the upper
        // one; if neither fits, null. Equal distances choose the lower one. A null box disables
        // the fit check.
        if (Math.abs(xBot - point.getX()) < Math.abs(xTop - point.getX()) && (box == null || xBot >= box.getX() && xBot <= box.getX() + box.getWidth())) {
            x = xBot;
        } else if (box == null || xTop >= box.getX() && xTop <= box.getX() + box.getWidth()) {
            x = xTop;
        } else if (xBot >= box.getX() && xBot <= box.getX() + box.getWidth()) {
            x = xBot;
        } else {
            return null;
        }
        if (flags != 0) {
            return null;
        }
        double yBot = Math.ceil(point.getY() / gridSize) * gridSize;
        double yTop = Math.floor(point.getY() / gridSize) * gridSize;
        double y;
        if (Math.abs(yBot - point.getY()) < Math.abs(yTop - point.getY()) && (box == null || yBot >= box.getY() && yBot <= box.getY() + box.getHeight())) {
            y = yBot;
        } else if (box == null || yTop >= box.getY() && yTop <= box.getY() + box.getHeight()) {
            y = yTop;
        } else if (yBot >= box.getY() && yBot <= box.getY() + box.getHeight()) {
            y = yBot;
        } else {
            return null;
        }
        if (flags != 0) {
            return null;
        }
        return new Point2D2(x, y);
    }

    /**
     * Finds where an edge meets a node: the stored route's end when allowed and present, else the
     * port-resolved point, else the node center.
     */
    private static Point2D2 pointAt(Node2 node, Edge edge, LayoutGraph graph, EdgeRouteState state, boolean fromScratch) {
        Point2D2 oldPoint = graph.getCenter(node);
        if (!fromScratch) {
            List path = state.getEdgeInfo(edge).getPoints();
            if (path != null && !path.isEmpty()) {
                // The first route point belongs to the source end, the last to the target end.
                if (edge.source() == node) return (Point2D2)path.get(0);
                return (Point2D2)path.get(path.size() - 1);
            }
        }
        Point2D2 fromGraph = OrthogonalEdgeRouter.resolveEndpoint(node, edge, graph, state, oldPoint);
        if (fromGraph == null) return oldPoint;
        return fromGraph;
    }

    /**
     * Resolves the edge's end at the node from port data: a strong port gives the graph's stored
     * end point, a side-only port projects refPoint onto that border, and null means no usable
     * port.
     */
    private static Point2D2 resolveEndpoint(Node2 node, Edge edge, LayoutGraph graph, EdgeRouteState state, Point2D2 refPoint) {
        int flags = Flags.guard;
        boolean source = edge.source() == node;
        PortConstraint pc = state.getPortConstraint(edge, source);
        // An absent or unrestricted constraint falls back to the port candidates.
        if (pc == null || pc.isAny()) {
            Collection ports = state.getPortCandidates(edge, source);
            if (ports == null || ports.size() == 0) {
                return null;
            }
            // Picks the candidate with the lowest cost.
            Port port = null;
            Iterator t = ports.iterator();
            while (t.hasNext()) {
                Port p = (Port)t.next();
                if (flags != 0) break;
                // Only a strictly cheaper candidate replaces the current one, so among equal costs
                // the first is kept.
                if (port != null && !(port.getCost() > p.getCost())) continue;
                port = p;
            }
            // The chosen candidate's constraint replaces the missing one for the rest of the
            // method.
            pc = port.getConstraint();
            if (pc.isAny()) {
                return null;
            }
            // A strong candidate writes its offset into the graph as the edge's end point, which
            // the lines below then read back.
            if (pc.isStrong()) {
                if (source) {
                    graph.setSourcePoint(edge, new Point2D2(port.getOffsetX(), port.getOffsetY()));
                }
                if (!source || flags != 0) {
                    graph.setTargetPoint(edge, new Point2D2(port.getOffsetX(), port.getOffsetY()));
                }
            }
        }
        // A strong constraint ignores refPoint and returns the graph's stored end point.
        if (pc.isStrong()) {
            if (source) {
                return graph.getSourcePoint(edge);
            }
            return graph.getTargetPoint(edge);
        }
        // Side constraints keep refPoint's x on the top or bottom border and its y on the left
        // border; any other side ends on the right border.
        Offset b = graph.getBounds(node);
        if (pc.isNorth()) {
            return new Point2D2(refPoint.getX(), b.getY());
        }
        if (pc.isSouth()) {
            return new Point2D2(refPoint.getX(), b.getY() + b.getHeight());
        }
        if (pc.isWest()) {
            return new Point2D2(b.getX(), refPoint.getY());
        }
        return new Point2D2(b.getX() + b.getWidth(), refPoint.getY());
    }

    /**
     * Estimates how far the bundle's edges end from the node, capped by a preset: 5 or 30 for
     * routable nodes, 5 or 50 otherwise, with the smaller values for compact bundles.
     */
    private double minClearance(EdgeBundle bundle, LayoutGraph graph, EdgeRouteState state) {
        int flags = Flags.guard;
        Node2 node = bundle.getNode();
        // Routable nodes return the preset directly without looking at edges.
        if (this.isRoutable(node)) {
            return bundle.isCompact() ? 5.0 : 30.0;
        }
        double minDist = bundle.isCompact() ? 5.0 : 50.0;
        Offset b = graph.getBounds(node);
        EdgeCursor ec = bundle.getEdges().edges();
        while (ec.hasCurrent()) {
            Edge e = ec.current();
            List path = state.getEdgeInfo(e).getPoints();
            if (path != null && !path.isEmpty()) {
                // Takes the stored route's point at this node's end; a point inside the node gives
                // 0.
                Point2D2 p = e.source() == node ? (flags != 0 ? (Point2D2)path.get(path.size() - 1) : (Point2D2)path.get(0)) : (Point2D2)path.get(path.size() - 1);
                minDist = Math.min(minDist, OrthogonalEdgeRouter.pointDistance(b, p));
                if (flags != 0) {
                    minDist = Math.min(minDist, OrthogonalEdgeRouter.boxDistance(b, graph.getBounds(e.opposite(node))));
                }
            } else {
                // Without a stored route, the gap to the opposite node's bounds is used.
                minDist = Math.min(minDist, OrthogonalEdgeRouter.boxDistance(b, graph.getBounds(e.opposite(node))));
            }
            ec.next();
            if (flags != 0) break;
        }
        return minDist;
    }

    /**
     * Returns the larger of the horizontal and vertical gaps, 0 for overlapping boxes; e.g.
     * (0,0,10,10) and (30,5,10,10) give xGap 20, yGap 0, so 20.
     */
    private static double boxDistance(Offset a, Offset b) {
        int flags = Flags.guard;
        double minX1 = a.getX();
        double minY1 = a.getY();
        double maxX1 = a.getX() + a.getWidth();
        double maxY1 = a.getY() + a.getHeight();
        double minX2 = b.getX();
        double minY2 = b.getY();
        double maxX2 = b.getX() + b.getWidth();
        double maxY2 = b.getY() + b.getHeight();
        double xGap = 0.0;
        if (maxX1 < minX2) {
            xGap += Math.abs(minX2 - maxX1);
        } else if (minX1 > maxX2) {
            xGap += Math.abs(maxX2 - minX1);
        }
        double yGap = 0.0;
        if (maxY1 < minY2) {
            yGap += Math.abs(minY2 - maxY1);
            if (flags == 0) {
                return Math.max(xGap, yGap);
            }
        }
        if (minY1 > maxY2) {
            yGap += Math.abs(maxY2 - minY1);
        }
        return Math.max(xGap, yGap);
    }

    /**
     * Same larger-axis gap, between a box and a point; a point inside the box gives 0.
     */
    private static double pointDistance(Offset b, Point2D2 p) {
        int flags = Flags.guard;
        double dx = 0.0;
        if (b.getX() > p.getX()) {
            dx = b.getX() - p.getX();
        } else if (b.getX() + b.getWidth() < p.getX()) {
            dx = p.getX() - b.getX() - b.getWidth();
        }
        double dy = 0.0;
        if (b.getY() > p.getY()) {
            dy = b.getY() - p.getY();
            if (flags == 0) {
                return Math.max(dx, dy);
            }
        }
        if (b.getY() + b.getHeight() < p.getY()) {
            dy = p.getY() - b.getY() - b.getHeight();
        }
        return Math.max(dx, dy);
    }

    /**
     * Touching borders count as intersecting, since only strict separation returns false.
     */
    private static boolean intersects(Offset a, Offset b) {
        return !(a.getY() > b.getY() + b.getHeight() || a.getY() + a.getHeight() < b.getY() || a.getX() > b.getX() + b.getWidth() || a.getX() + a.getWidth() < b.getX());
    }

    /**
     * Grows the box by delta on every side, so width and height increase by 2 times delta.
     */
    private static Offset expandBox(Offset b, double delta) {
        Point2D2 ul = b.getLocation();
        return new Offset(ul.getX() - delta, ul.getY() - delta, b.getWidth() + 2.0 * delta, b.getHeight() + 2.0 * delta);
    }

    /**
     * Builds penalty boxes: port-kind boxes score worst when a cell overlaps them, segment-kind
     * boxes less so. Ancestors of the node are excluded so enclosing groups do not block the
     * search.
     */
    private List collectObstacles(EdgeBundle bundle, LayoutGraph graph, EdgeRouteState state, double minDistance, Offset searchBox) {
        int flags = Flags.guard;
        Node2 node = bundle.getNode();
        ArrayList obstacles = new ArrayList();
        // Outside straight mode the node itself is an obstacle: its bounds plus 1 as port kind,
        // then its extended bounds and the clearance margin as segment kind, so cells close to the
        // node collect more hits.
        if (!this.canRouteStraight(bundle, state, graph)) {
            Offset nb = LayoutBounds.getExtendedBounds(graph, node);
            double dist = Math.max(minDistance, this.minClearance(bundle, graph, state));
            Offset exbb = new Offset(nb.getX() - dist, nb.getY() - dist, nb.getWidth() + 2.0 * dist, nb.getHeight() + 2.0 * dist);
            obstacles.add(new RouteCandidate(OrthogonalEdgeRouter.expandBox(graph.getBounds(node), 1.0), true));
            obstacles.add(new RouteCandidate(nb, false));
            obstacles.add(new RouteCandidate(exbb, false));
        }
        // The ancestor set is filled by walking parentOf and stops at a marked node.
        Set keepLines = this.ancestorsOf(node);
        NodeCursor nc = graph.nodes();
        while (nc.hasCurrent()) {
            Node2 other = nc.current();
            if (other != node && !keepLines.contains(other)) {
                Offset ob = LayoutBounds.getExtendedBounds(graph, other);
                // Nodes whose extended bounds miss the search box cannot touch any grid cell.
                if (OrthogonalEdgeRouter.intersects(ob, searchBox)) {
                    // Each nearby node adds three nested boxes: its bounds plus 1 (port kind), its
                    // extended bounds and those plus 10 (segment kind); a cell inside all three
                    // gets one port hit and two segment hits.
                    obstacles.add(new RouteCandidate(OrthogonalEdgeRouter.expandBox(graph.getBounds(other), 1.0), true));
                    obstacles.add(new RouteCandidate(ob, false));
                    obstacles.add(new RouteCandidate(OrthogonalEdgeRouter.expandBox(ob, 10.0), false));
                }
            }
            nc.next();
            if (flags != 0) break;
        }
        EdgeCursor ec = graph.edges();
        while (ec.hasCurrent()) {
            boolean useEdgeSpace;
            Edge edge = ec.current();
            if (!state.isIgnored(edge)) {
                // Ignored edges add neither segments nor labels.
                SegmentCursor ec2 = graph.getPath(edge).lineSegments();
                while (ec2.hasCurrent()) {
                    LineSegment segment = ec2.current();
                    useEdgeSpace = LayoutContext2.isRelevantSegment(segment);
                    if (useEdgeSpace) {
                        Point2D2 sp = segment.getStart();
                        Point2D2 tp = segment.getEnd();
                        double minX = Math.min(sp.getX(), tp.getX());
                        double maxX = Math.max(sp.getX(), tp.getX());
                        double minY = Math.min(sp.getY(), tp.getY());
                        double maxY = Math.max(sp.getY(), tp.getY());
                        // The segment's bounding box grown by 1 on each side, so horizontal and
                        // vertical segments have a nonzero area.
                        obstacles.add(new RouteCandidate(new Offset(minX - 1.0, minY - 1.0, maxX - minX + 2.0, maxY - minY + 2.0), false));
                    }
                    ec2.next();
                }
                // Label boxes are added when either label avoidance or label spacing is on.
                useEdgeSpace = this.context.isLabelAvoidanceEnabled();
                if (useEdgeSpace || this.context.isLabelSpacingEnabled()) {
                    EdgeLabelLayout[] labels = graph.getEdgeLabelLayouts((Object)edge);
                    if (labels != null) {
                        Bends bends = graph.getEdgeLayout(edge);
                        NodeLayout sl = graph.getNodeLayout((Object)edge.source());
                        NodeLayout tl = graph.getNodeLayout((Object)edge.target());
                        for (int i = 0; i < labels.length; ++i) {
                            Offset labelBox = LabelBoxes.getLabelBounds(labels[i], bends, sl, tl, 1.0);
                            // Labels are port kind, so any cell touching a label scores negative.
                            obstacles.add(new RouteCandidate(labelBox, true));
                            if (flags != 0) break;
                        }
                    }
                }
            }
            ec.next();
            if (flags != 0) break;
        }
        return obstacles;
    }

    /**
     * Straight mode needs groups in the graph, a routable node, and bundle edges that are all
     * direct and lead either into a child of the node or to a marked node whose bounds the node
     * contains. An empty bundle passes.
     */
    private boolean canRouteStraight(EdgeBundle bundle, EdgeRouteState state, LayoutGraph graph) {
        int flags = Flags.guard;
        if (!BalloonModel.hasGroups(graph)) {
            return false;
        }
        Node2 node = bundle.getNode();
        if (!this.isRoutable(node)) {
            return false;
        }
        // Child lookup set; empty for a marked node.
        HashSet ignore = new HashSet(this.edgesOf(node));
        EdgeCursor ec2 = bundle.getEdges().edges();
        while (ec2.hasCurrent()) {
            boolean iterAgain;
            Edge e = ec2.current();
            Node2 other = e.opposite(node);
            boolean locked = this.lockedEdges.getBool(other);
            if (flags != 0) {
                return locked;
            }
            // A marked opposite node is no longer a child in the model, so containment of its
            // bounds is checked instead.
            if (locked) {
                iterAgain = !graph.getBounds(node).contains(graph.getBounds(other));
            } else {
                iterAgain = !ignore.contains(other);
            }
            // One edge failing either test disables straight mode.
            if (iterAgain || !state.getEdgeInfo(e).isDirect()) {
                return false;
            }
            ec2.next();
            if (flags != 0) break;
        }
        return true;
    }

    /**
     * Collects parents upward until parentOf returns null; a marked ancestor is included but ends
     * the walk.
     */
    private Set ancestorsOf(Node2 node) {
        int flags = Flags.guard;
        HashSet ancestors = new HashSet();
        Node2 ancestor = this.parentOf(node);
        while (ancestor != null) {
            if (flags != 0) break;
            ancestors.add(ancestor);
            ancestor = this.parentOf(ancestor);
        }
        return ancestors;
    }

    /**
     * The search area as a rectangle, plus the anchor to aim for and the node box whose center and
     * borders drive the cell costs.
     */
    private class SearchCell
    extends Offset {
        private static final double DISTANCE_LIMIT = 1000.0;
        private static final double BASE_COST = 5.0;
        private static final double DETOUR_PENALTY = 10.0;
        private static final double BLOCKED_PENALTY = 500.0;
        private static final double ROUTE_PENALTY = 100.0;
        private static final double SIDE_PENALTY = 25.0;
        private static final double GRID_STEP = 15.0;
        private final Point2D2 anchor;
        private final Offset nodeBox;
        private final Point2D2 center;

        /**
         * The center is always taken from the node box, not from the search area.
         */
        SearchCell(Offset b, Point2D2 anchor, Offset nodeBox) {
            super(b.getLocation(), b);
            this.anchor = anchor;
            this.nodeBox = nodeBox;
            this.center = new Point2D2(nodeBox.getX() + nodeBox.getWidth() * 0.5, nodeBox.getY() + nodeBox.getHeight() * 0.5);
        }

        SearchCell(double d, double e, double f, double g, Point2D2 anchor, Offset nodeBox) {
            super(d, e, f, g);
            this.anchor = anchor;
            this.nodeBox = nodeBox;
            this.center = new Point2D2(nodeBox.getX() + nodeBox.getWidth() * 0.5, nodeBox.getY() + nodeBox.getHeight() * 0.5);
        }

        /**
         * Lower cost is better; it adds penalties for missing grid positions, cells on the far
         * side of the node from the anchor, and cells away from the node's center lines, and a
         * distance term of 0 to 5.
         */
        double cost(Offset b) {
            double cost = 0.0;
            RoutingParams rp = OrthogonalEdgeRouter.this.context.getGrid();
            // Only grids wider than one cell can leave a cell without a grid position; such cells
            // pay 100.
            if (rp != null && rp.getGridSpacing() > 15.0 && OrthogonalEdgeRouter.this.snapToGrid(b.getLocation(), b) == null) {
                cost += 100.0;
            }
            // Penalize cells on the side of the node facing away from the anchor.
            if (this.anchor.getX() > this.nodeBox.getX() + this.nodeBox.getWidth() && b.getX() < this.nodeBox.getX() + this.nodeBox.getWidth()) {
                cost += 25.0;
            } else if (this.anchor.getX() < this.nodeBox.getX() && b.getX() > this.nodeBox.getX()) {
                cost += 25.0;
            }
            if (this.anchor.getY() > this.nodeBox.getY() + this.nodeBox.getHeight() && b.getY() < this.nodeBox.getY() + this.nodeBox.getHeight()) {
                cost += 25.0;
            } else if (this.anchor.getY() < this.nodeBox.getY() && b.getY() > this.nodeBox.getY()) {
                cost += 25.0;
            }
            // A cell crossing neither center line pays 10, and 500 more if it also lies outside
            // the node's horizontal and vertical extents.
            if (!this.overlapsAnchor(b)) {
                cost += 10.0;
                if (!this.insideTarget(b)) {
                    cost += 500.0;
                }
            }
            // The point used for the distance keeps the node center's coordinates where the cell
            // covers them and otherwise clamps the anchor into the cell.
            Point2D2 graphPoint = OrthogonalEdgeRouter.this.clipPointToBox(b, this.anchor, this.center);
            double e1 = Point2D2.distance(this.anchor, graphPoint);
            cost += 5.0;
            // The 5 added above shrinks linearly with closeness: at distance 0 it cancels fully,
            // at 400 it leaves 2, and from 1000 on it stays 5.
            if (e1 < 1000.0) {
                cost -= (1000.0 - e1) * 5.0 / 1000.0;
            }
            return cost;
        }

        /**
         * True when the cell's x-range or y-range contains the node center.
         */
        private boolean overlapsAnchor(Offset b) {
            if (b.getX() <= this.center.getX() && b.getX() + b.getWidth() >= this.center.getX()) {
                return true;
            }
            if (b.getY() <= this.center.getY() && b.getY() + b.getHeight() >= this.center.getY()) {
                return true;
            }
            return false;
        }

        /**
         * True when the cell fits inside the node's x-range or inside its y-range.
         */
        private boolean insideTarget(Offset b) {
            if (b.getX() >= this.nodeBox.getX() && b.getX() + b.getWidth() <= this.nodeBox.getX() + this.nodeBox.getWidth()) {
                return true;
            }
            if (b.getY() >= this.nodeBox.getY() && b.getY() + b.getHeight() <= this.nodeBox.getY() + this.nodeBox.getHeight()) {
                return true;
            }
            return false;
        }

        Point2D2 getAnchor() {
            return this.anchor;
        }

        /**
         * Tiles the area into 15-unit cells column by column, trimming the last row and column; a
         * width of 40 gives columns of 15, 15 and 10.
         */
        List subdivideGrid() {
            int flags = Flags.guard;
            double bx2 = this.getX() + this.getWidth();
            double by2 = this.getY() + this.getHeight();
            ArrayList grid = new ArrayList();
            int xSteps = (int)Math.ceil(this.getWidth() / 15.0);
            int ySteps = (int)Math.ceil(this.getHeight() / 15.0);
            double xa = this.getX();
            for (int xi = 0; xi < xSteps; ++xi) {
                double ya = this.getY();
                for (int yi = 0; yi < ySteps; ++yi) {
                    double x2 = Math.min(15.0, bx2 - xa);
                    double y2 = Math.min(15.0, by2 - ya);
                    grid.add(new Offset(xa, ya, x2, y2));
                    ya += 15.0;
                    if (flags != 0) break;
                }
                xa += 15.0;
                if (flags != 0) break;
            }
            return grid;
        }
    }

    /**
     * A box in the sweep; kind 1 entries are scored grid cells whose counters the comparator
     * fills, while kinds 0, 2 and 3 are path cells, segment boxes and port boxes.
     */
    private static class RouteCandidate
    implements BoxProvider {
        static final int KIND_OBSTACLE = 0;
        static final int KIND_COST = 1;
        static final int KIND_SEGMENT = 2;
        static final int KIND_PORT = 3;
        private final int kind;
        private final Offset box;
        private double weight;
        private int crossings;
        private int segmentHits;
        private int portHits;

        /**
         * Path cells become kind 0, which the comparator counts as crossings.
         */
        RouteCandidate(PathCell wrap) {
            this.kind = 0;
            this.box = wrap.getBounds();
        }

        /**
         * The flag chooses between port kind 3 and segment kind 2.
         */
        RouteCandidate(Offset box, boolean port) {
            this.kind = port ? 3 : 2;
            this.box = box;
        }

        /**
         * Only grid cells carry a weight, which candidateCost subtracts from 1000.
         */
        RouteCandidate(Offset box, double w) {
            this.kind = 1;
            this.box = box;
            this.weight = w;
        }

        public Offset getBox() {
            return this.box;
        }

        public int getKind() {
            return this.kind;
        }
    }

    /**
     * Turns overlap reports into hit counts on the grid-cell side of a pair.
     */
    private static class CandidateComparator
    implements IntersectionSweep.IntersectionHandler {
        CandidateComparator() {
        }

        public void onIntersection(Object o1, Object o2) {
            int flags = Flags.guard;
            RouteCandidate c1 = (RouteCandidate)o1;
            RouteCandidate c2 = (RouteCandidate)o2;
            // Pairs of two grid cells or of two non-grid boxes change nothing.
            if (CandidateComparator.isCostEntry(c1) != CandidateComparator.isCostEntry(c2)) {
                RouteCandidate cost = CandidateComparator.isCostEntry(c1) ? c1 : c2;
                RouteCandidate box = CandidateComparator.isCostEntry(c1) ? c2 : c1;
                // A port box counts as a port hit only.
                if (CandidateComparator.isPortBox(box)) {
                    ++cost.portHits;
                    if (flags == 0) {
                        return;
                    }
                }
                // A segment box counts as a segment hit only.
                if (CandidateComparator.isSegmentBox(box)) {
                    ++cost.segmentHits;
                    if (flags == 0) {
                        return;
                    }
                }
                // Whatever is left here is a path cell, which counts as a crossing.
                ++cost.crossings;
            }
        }

        private static boolean isPortBox(RouteCandidate c) {
            return c.getKind() == 3;
        }

        private static boolean isSegmentBox(RouteCandidate c) {
            return c.getKind() == 2;
        }

        private static boolean isCostEntry(RouteCandidate c) {
            return c.getKind() == 1;
        }
    }
}
