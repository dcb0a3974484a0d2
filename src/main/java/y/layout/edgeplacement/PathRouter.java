/*
 * Routes the edges of a planarized graph held in a PlanarInformation in several passes driven by
 * doLayout, using an EdgeClassifier whose per-edge classes (0, 1, 2) and per-node left and right
 * edges are read and rewritten throughout. Edgeless graphs and trees take an early exit.
 * Otherwise, chains of leaves on class-1 edges are hidden and paths are decomposed. The edges of a
 * LayoutContext stage are then split into bend edges and dummy edges, the dummy edges are
 * assigned, and the hidden leaves are reinserted. A PathRouteFinder routes, a BendRemover removes
 * bends within the remaining time, and temporary edges and marks are cleaned up; dispose undoes
 * the routing.
 */
package y.layout.edgeplacement;

import java.util.Comparator;

import shortestpath.CancelChecker;
import y.algo.PathUtils;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.Node2;
import y.base.NodeCursor;
import y.base.NodeList2;
import y.base.NodeMap;
import y.layout.hierarchic.BendRemover;
import y.layout.hierarchic.PlanarInformation;
import y.layout.hierarchic.PlanarRestorer;
import y.layout.planar.cluster.ClusterListener;
import y.util.DoubleUtils;
import y.util.GraphEditor;
import y.util.Maps;
import y.util.Ranking;
import y.util.Stopwatch;

public class PathRouter implements Layouter, ClusterListener {
    private PlanarInformation info;
    private EdgeClassifier edgeClassifier = null;
    private EdgeMap sourceMap = null;
    private EdgeMap portMap = null;
    private EdgeMap bendMap = null;
    private NodeMap edgeList = null;
    private EdgeMap groupMap = null;
    /**
     * Edges produced by the route finder; dispose removes those still present in the graph.
     */
    private EdgeList resultGraph;
    private boolean fastMode = false;
    private boolean recordFlag = false;
    /**
     * Passed to BendRemover.optimize; only used when recordFlag is set and time is left.
     */
    private int limit = -1;
    private int threshold = 50;
    private Stopwatch stopwatch = new Stopwatch();
    /**
     * This field and the next two hold stopwatch readings of the setup, assignment and
     * optimization phases, not numbers of items.
     */
    private int initialCount = 0;
    private int finalCount = 0;
    private int cleanupCount = 0;
    private int dummyCount = 0;
    private int bendCount = 0;
    /**
     * Wall-clock start of doLayout in milliseconds; hasTimeLeft and the bend-removal budget
     * measure against it.
     */
    private long startTime;
    private CancelChecker tracker;
    /**
     * Budget in milliseconds for doLayout; Long.MAX_VALUE means no limit, which hasTimeLeft treats
     * as always having time.
     */
    private long timeLimit = Long.MAX_VALUE;

    public long getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(long limit) {
        timeLimit = limit;
    }

    public void setInfo(PlanarInformation info) {
        this.info = info;
    }

    public void setRecordFlag(boolean recordFlag) {
        this.recordFlag = recordFlag;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public void setFastMode(boolean fastMode) {
        this.fastMode = fastMode;
    }

    public boolean isFastMode() {
        return fastMode;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void setEdgeClassifier(EdgeClassifier edgeClassifier) {
        this.edgeClassifier = edgeClassifier;
    }

    public void setPortMap(EdgeMap portMap) {
        this.portMap = portMap;
    }

    public void setEdgeList(NodeMap edgeList) {
        this.edgeList = edgeList;
    }

    public void setSourceMap(EdgeMap sourceMap) {
        this.sourceMap = sourceMap;
    }

    public void setBendMap(EdgeMap bendMap) {
        this.bendMap = bendMap;
    }

    public void setGroupMap(EdgeMap groupMap) {
        this.groupMap = groupMap;
    }

    public int getInitialCount() {
        return this.initialCount;
    }

    public int getFinalCount() {
        return this.finalCount;
    }

    public int getCleanupCount() {
        return this.cleanupCount;
    }

    public int getDummyCount() {
        return this.dummyCount;
    }

    public int getBendCount() {
        return this.bendCount;
    }

    public void doLayout() {
        boolean stop = EdgeClassifier.stop;

        if (this.info == null) {
            throw new RuntimeException("Forgot to set PlanarInformation!");
        }

        // The classifier must be initialised before any classOf call below, because all later
        // passes read its classes.
        this.edgeClassifier.init(this.info);
        Graph graph = this.info.getGraph();
        this.startTime = System.currentTimeMillis();
        this.tracker = CancelChecker.forGraph(graph);
        EdgeMap graphFlagMap = graph.createEdgeMap();
        DataMap conflictMap = this.edgeClassifier.getConflictMap();
        // Backs up the planarization so every exit path can restore it with restore.
        PlanarRestorer planarizer = new PlanarRestorer(this.info);
        planarizer.backup();
        // Collects the class-0 edges; BendRemover.optimize receives them at the end.
        EdgeList edgeList0 = new EdgeList();
        EdgeCursor ec = graph.edges();

        int sides;
        while (true) {
            if (ec.ok()) {
                Edge edge = ec.edge();
                sides = this.edgeClassifier.classOf(edge);
                if (stop) {
                    break;
                }

                if (sides == 0) {
                    edgeList0.add(edge);
                }

                ec.next();
                if (!stop) {
                    continue;
                }
            }

            // After a full scan, sides holds the edge count, so the check below detects a graph
            // with no edges rather than a class.
            sides = graph.edgeCount();
            break;
        }

        // With no edges there is nothing to route: only the planarization and the outer face are
        // reset, and the mark map is released.
        if (sides == 0) {
            planarizer.restore();
            this.info.setOuterFace(this.info.getFaces().first());
            graph.disposeEdgeMap(graphFlagMap);
            return;
        }

        // Trees need no path routing; assignOrder sets the twin classes and each node's left and
        // right edges directly.
        if (PathUtils.isTree(graph)) {
            this.assignOrder(graph, this.edgeClassifier);
            planarizer.restore();
            graph.disposeEdgeMap(graphFlagMap);
            return;
        }

        GraphEditor sideSearch = new GraphEditor(graph);
        NodeList2 leaves = findLeaves(graph);
        NodeList2 sides1 = new NodeList2();

        // hide chains of leaves that hang on edges of class 1
        while (!leaves.isEmpty()) {
            Node2 leaf = leaves.popNode();
            Edge edge = leaf.edges().edge();
            if (this.edgeClassifier.classOf(edge) != 1) {
                continue;
            }

            sides1.add(leaf);
            Node2 other = edge.opposite(leaf);
            sideSearch.hide(leaf);
            if (other.degree() != 1) {
                continue;
            }

            leaves.add(other);
            if (stop) {
                break;
            }
        }

        // Path decomposition works on the graph without the hidden chains, because it runs after
        // the loop above.
        PathDecomposer decomposer = new PathDecomposer(graph, conflictMap, this.portMap);
        decomposer.decompose();
        this.stopwatch.reset();
        Stage stage = new LayoutContext();

        // Fast mode is only honoured while the time budget and cancellation allow it; otherwise
        // the stage runs in normal mode.
        if (this.hasTimeLeft(graph)) {
            ((LayoutContext) stage).setFastMode(this.fastMode);
            ((LayoutContext) stage).setThreshold(this.threshold);
            if (stop) {
                ((LayoutContext) stage).setFastMode(false);
            }
        } else {
            ((LayoutContext) stage).setFastMode(false);
        }

        stage.setEdgeClassifier(this.edgeClassifier);
        stage.setPortMap(this.portMap);
        stage.setInfo(this.info);
        // Elapsed time from the reset above to this point, i.e. the cost of decomposition and
        // stage setup.
        this.initialCount = (int) this.stopwatch.elapsed();
        EdgeList bendEdges = new EdgeList();
        EdgeList dummyEdges = new EdgeList();
        EdgeCursor finder = stage.getEdges().edges();

        while (true) {
            if (finder.ok()) {
                Edge edge = finder.edge();
                if (stop) {
                    break;
                }

                // A conflict value of 0 sends the stage edge to the bend-removal list; any other
                // value makes it a dummy edge to be assigned below.
                if (conflictMap.getInt(edge) == 0) {
                    bendEdges.add(edge);
                } else {
                    dummyEdges.add(edge);
                }

                finder.next();
                if (!stop) {
                    continue;
                }
            }

            decomposer.classify(this.info, bendEdges, dummyEdges);
            decomposer.finish();
            break;
        }

        EdgeList addedEdges = stage.getAddedEdges();
        EdgeCursor addedCursor = addedEdges.edges();

        // Marks each edge added by the stage together with its reverse. PlanarRouteState,
        // EdgeAssigner, resolveConflicts and the ranking all read these marks.
        while (addedCursor.ok()) {
            graphFlagMap.setBool(addedCursor.edge(), true);
            graphFlagMap.setBool(this.info.getReverse(addedCursor.edge()), true);
            addedCursor.next();
            if (stop) {
                break;
            }
        }

        PlanarRouteState routeState = new PlanarRouteState(this.info, this.portMap, this.bendMap, graphFlagMap, this.sourceMap, this.groupMap);
        // Registered as a listener for the duration of routing and removed at the very end of
        // doLayout.
        this.info.addListener(routeState);
        Node2 source = stage.getSource();
        Node2 sink = stage.getSink();
        this.stopwatch.reset();
        EdgeAssigner edgeAssigner = new EdgeAssigner(this.info, this.edgeClassifier, sink, source);
        edgeAssigner.setPortMap(this.portMap);
        edgeAssigner.setMarkMap(graphFlagMap);
        // Number of dummy edges before assignment; assign may add to the list while it drains.
        this.dummyCount = dummyEdges.size();

        while (true) {
            if (!dummyEdges.isEmpty()) {
                // Cancellation is checked once per dummy edge, so a long assignment phase can be
                // stopped.
                this.tracker.checkCancelled();
                Edge edge = (Edge) dummyEdges.pop();
                edgeAssigner.assign(edge, dummyEdges, addedEdges);
                if (stop) {
                    break;
                }
                continue;
            }

            // Conflicts are resolved only after all dummy edges are assigned. The hidden leaves
            // are reinserted afterwards, so their edges are unaffected by that pass.
            this.resolveConflicts(this.edgeClassifier, graphFlagMap, sink, source);
            this.placeSides(sides1, sideSearch);
            break;
        }

        PathRouteFinder routeFinder = new PathRouteFinder(this.edgeList, this.edgeClassifier, this.sourceMap);
        routeFinder.prepare(this.info);
        // The planarization is restored between prepare and route, and the oriented stage edges
        // are reset to class 0 before routing reads the classes.
        planarizer.restore();
        this.markOrientation(stage.getOrientedEdges());
        this.resultGraph = routeFinder.route(this.info);
        long now = System.currentTimeMillis();
        // Remaining budget for bend removal, e.g. a 5000 ms limit with 1200 ms elapsed leaves 3800
        // ms.
        long remaining = this.timeLimit - (now - this.startTime);
        BendRemover bendRemover = new BendRemover(this.info, remaining);
        PriorityComparator ranking = new PriorityComparator(graphFlagMap, this.info);

        bendRemover.setRanking(ranking);
        bendRemover.removeBends(bendEdges);
        // Size of the bend list after removeBends has run.
        this.bendCount = bendEdges.size();
        this.finalCount = (int) this.stopwatch.elapsed();
        this.stopwatch.reset();
        // The optional optimization runs only when recordFlag is set and time is still left.
        if (this.hasTimeLeft(graph) && this.recordFlag) {
            bendRemover.optimize(this.limit, edgeList0);
        }

        this.cleanupCount = (int) this.stopwatch.elapsed();
        this.info.rebuildFaces();
        // Faces are rebuilt above and again inside unmarkEdges once the added edges are gone. The
        // mark map must be released only after unmarking.
        this.unmarkEdges(addedEdges, graphFlagMap);
        graph.disposeEdgeMap(graphFlagMap);
        this.info.removeListener(routeState);
    }

    /**
     * Reinserts the leaves hidden in doLayout and places each edge beside its neighbour's left or
     * right edge, keeping the classifier's per-node edges consistent.
     */
    private void placeSides(NodeList2 sides, GraphEditor sideSearch) {
        boolean stop = EdgeClassifier.stop;
        // Leaves were hidden outermost first. Reversing the list unhides the node nearest the rest
        // of the graph first, so the neighbour a leaf attaches to is already present.
        sides.reverse();
        NodeCursor nc = sides.nodes();

        while (nc.ok()) {
            Node2 node = nc.node();
            sideSearch.unhide(node, true);
            Edge edge = node.edges().edge();
            boolean isSource = edge.source() == node;
            Node2 other = isSource ? edge.target() : edge.source();

            done: {
                // When the leaf is the edge's source, the edge goes next to the neighbour's right
                // edge if there is one. Otherwise it goes after the face successor of the
                // neighbour's left edge, or it is inserted plainly; the latter two cases make the
                // reversed edge the neighbour's new right edge.
                if (isSource) {
                    this.edgeClassifier.setLeftEdge(node, edge);
                    Edge right = this.edgeClassifier.getRightEdge(other);
                    Edge left = this.edgeClassifier.getLeftEdge(other);

                    if (right != null) {
                        this.info.insertEdgeAt(edge, null, this.info.getReverse(right));
                        if (!stop) {
                            break done;
                        }
                    }

                    if (left != null) {
                        Edge next = this.info.nextInFace(left);
                        this.info.insertEdgeAt(edge, null, this.info.getReverse(next));
                        this.edgeClassifier.setRightEdge(other, this.info.getReverse(edge));
                        if (!stop) {
                            break done;
                        }
                    }

                    this.info.insertEdge(edge);
                    this.edgeClassifier.setRightEdge(other, this.info.getReverse(edge));
                    if (!stop) {
                        break done;
                    }
                }

                // Mirror case for a leaf that is the edge's target: the edge is positioned against
                // the neighbour's left edge first, falling back to its right edge, and the edge
                // becomes the neighbour's left edge when no left edge existed.
                Edge left = this.edgeClassifier.getLeftEdge(other);
                Edge right = this.edgeClassifier.getRightEdge(other);

                inserted: {
                    if (left != null) {
                        this.info.insertEdgeAt(edge, this.info.getReverse(left), null);
                        if (!stop) {
                            break inserted;
                        }
                    }

                    if (right != null) {
                        Edge next = this.info.nextInFace(right);
                        this.info.insertEdgeAt(edge, this.info.getReverse(next), null);
                        this.edgeClassifier.setLeftEdge(other, edge);
                        if (!stop) {
                            break inserted;
                        }
                    }

                    this.info.insertEdge(edge);
                    this.edgeClassifier.setLeftEdge(other, edge);
                }

                this.edgeClassifier.setRightEdge(node, this.info.getReverse(edge));
            }

            // Every reinserted edge's reverse gets class 2.
            this.edgeClassifier.setClass(this.info.getReverse(edge), 2);
            nc.next();
            if (stop) {
                break;
            }
        }
    }

    /**
     * Collects the nodes of degree 1; doLayout uses them to start peeling leaf chains.
     */
    private static NodeList2 findLeaves(Graph g) {
        boolean stop = EdgeClassifier.stop;
        NodeList2 leaves = new NodeList2();
        NodeCursor nc = g.nodes();

        while (nc.ok()) {
            Node2 v = nc.node();
            if (v.degree() == 1) {
                leaves.add(v);
            }

            nc.next();
            if (stop) {
                break;
            }
        }

        return leaves;
    }

    /**
     * Returns false once cancellation is reported. Otherwise, graphs under 20 edges or an
     * unlimited budget return true; else it compares elapsed time with the limit, e.g. limit 1000
     * ms, started 400 ms ago, gives true.
     */
    private boolean hasTimeLeft(Graph graph) {
        if (this.tracker.checkCancelled()) {
            return false;
        }

        // small graphs and an unlimited budget always count as having time left
        if (graph.edgeCount() < 20 || this.timeLimit == Long.MAX_VALUE) {
            return true;
        }

        long now = System.currentTimeMillis();
        return this.timeLimit > now - this.startTime;
    }

    /**
     * Sort key for assignOrder: class 1 maps to 0, class 0 to 1, and any other class to 2. Sorting
     * by it puts class-1 edges first and class-2 edges last around a node.
     */
    private static int mapClass(Edge e, EdgeClassifier classifier) {
        int eClass = classifier.classOf(e);
        if (eClass == 0) {
            return 1;
        }

        return eClass == 1 ? 0 : 2;
    }

    /**
     * Orders a tree's edges: each twin gets the opposite class of its edge. Each node's adjacency
     * is sorted by mapClass, then faces are recomputed and the first face becomes the outer face.
     */
    private void assignOrder(Graph graph, EdgeClassifier classifier) {
        boolean stop = EdgeClassifier.stop;
        PlanarInformation planarInfo = classifier.getInfo();
        Edge[] edges = graph.getEdgeArray();

        int i = 0;
        while (i < edges.length) {
            Edge e = edges[i];
            classifier.setClass(planarInfo.getTwin(e), EdgeClassifier.oppositeClass(classifier.classOf(e)));
            i++;
            if (stop) {
                break;
            }
        }

        final EdgeMap edge2OrderId = Maps.createEdgeMap();
        NodeCursor nc = graph.nodes();

        while (nc.ok()) {
            Node2 v = nc.node();
            if (stop) {
                return;
            }

            EdgeCursor ec = v.adjacentEdges();
            while (ec.ok()) {
                Edge e = ec.edge();
                edge2OrderId.setInt(e, mapClass(e, classifier));
                ec.next();
            }

            // The int keys widen to double for the comparison, so the order matches plain integer
            // order.
            v.sortEdges(new Comparator() {
                public int compare(Object o, Object p) {
                    return DoubleUtils.compare(edge2OrderId.getInt(o), edge2OrderId.getInt(p));
                }
            });

            // The first edge with key 0 (class 1) becomes the left edge, and the first edge with
            // key 2 becomes the right edge. The scan stops there, so a node without class-2 edges
            // keeps no right edge.
            boolean leftSet = false;
            EdgeCursor sorted = v.adjacentEdges();

            while (sorted.ok()) {
                Edge e = sorted.edge();
                int order = edge2OrderId.getInt(e);
                if (order == 0 && !leftSet) {
                    classifier.setLeftEdge(v, e);
                    leftSet = true;
                } else if (edge2OrderId.getInt(e) == 2) {
                    classifier.setRightEdge(v, e);
                    break;
                }

                sorted.next();
            }

            nc.next();
        }

        planarInfo.calcFaces();
        planarInfo.setOuterFace(planarInfo.getFaces().first());
    }

    /**
     * Recomputes the left and right edges of each node, first from the class order around the node
     * and then by skipping edges marked in edgeMarks. Finally every marked edge is given class 0.
     * first and second are the stage's sink and source and are skipped in the first step.
     */
    public void resolveConflicts(EdgeClassifier classifier, EdgeMap edgeMarks, Node2 first, Node2 second) {
        boolean stop = EdgeClassifier.stop;
        Graph graph = this.info.getGraph();
        NodeCursor nc = graph.nodes();

        while (nc.ok()) {
            Node2 v = nc.node();

            if (!first.equals(v) && !second.equals(v)) {
                EdgeCursor ec = v.adjacentEdges();

                // skip edges of class 0
                while (ec.ok() && !stop && classifier.classOf(ec.edge()) == 0) {
                    ec.cyclicNext();
                }

                int firstClass = classifier.classOf(ec.edge());
                int otherClass = firstClass == 2 && !stop ? 1 : 2;

                // move on to the first edge of the other side
                while (ec.ok() && !stop && classifier.classOf(ec.edge()) != otherClass) {
                    ec.cyclicNext();
                }

                // The edge where the side changes becomes the right edge if it has class 2, else
                // the left edge. The walk back to the starting class then fixes the other end in
                // the same way.
                int cls = classifier.classOf(ec.edge());
                if (cls == 2) {
                    classifier.setRightEdge(nc.node(), ec.edge());
                }
                if (cls != 2 || stop) {
                    classifier.setLeftEdge(nc.node(), ec.edge());
                }

                // move back to the first edge of the initial side
                while (ec.ok() && !stop && classifier.classOf(ec.edge()) != firstClass) {
                    ec.cyclicNext();
                }

                int lastClass = classifier.classOf(ec.edge());
                int rightClass = ec.ok() && stop ? firstClass : 2;
                if (lastClass == rightClass) {
                    classifier.setRightEdge(nc.node(), ec.edge());
                }
                if (lastClass != rightClass || stop) {
                    classifier.setLeftEdge(nc.node(), ec.edge());
                }
            }

            // The left edge is cleared and replaced by the first unmarked edge found walking
            // cyclically from it while edges keep class 1. It stays null if a different class or a
            // full circle comes first; the right edge follows the same rule with class 2.
            Edge leftEdge = this.edgeClassifier.getLeftEdge(v);
            if (leftEdge != null) {
                this.edgeClassifier.setLeftEdge(v, null);
                EdgeCursor ec = v.adjacentEdgesFrom(leftEdge);

                while (true) {
                    Edge e = ec.edge();
                    if (this.edgeClassifier.classOf(e) != 1) {
                        break;
                    }

                    if (!edgeMarks.getBool(e)) {
                        this.edgeClassifier.setLeftEdge(v, e);
                        if (!stop) {
                            break;
                        }
                    }

                    ec.cyclicNext();
                    if (ec.edge() == leftEdge) {
                        break;
                    }
                }
            }

            Edge rightEdge = this.edgeClassifier.getRightEdge(v);
            if (rightEdge != null) {
                this.edgeClassifier.setRightEdge(v, null);
                EdgeCursor ec = v.adjacentEdgesFrom(rightEdge);

                while (true) {
                    Edge e = ec.edge();
                    if (this.edgeClassifier.classOf(e) != 2) {
                        break;
                    }

                    if (!edgeMarks.getBool(e)) {
                        this.edgeClassifier.setRightEdge(v, e);
                        if (!stop) {
                            break;
                        }
                    }

                    ec.cyclicNext();
                    if (ec.edge() == rightEdge) {
                        break;
                    }
                }
            }

            nc.next();
            if (stop) {
                break;
            }
        }

        // Marked edges are the stage's added edges and their reverses; class 0 takes them out of
        // the side classes.
        EdgeCursor ec = graph.edges();
        while (ec.ok()) {
            Edge e = ec.edge();
            if (edgeMarks.getBool(e)) {
                this.edgeClassifier.setClass(e, 0);
            }

            ec.next();
            if (stop) {
                break;
            }
        }
    }

    /**
     * Removes the stage's added edges from the planarization, clears the marks on all remaining
     * edges and rebuilds faces. Nothing happens when no edges were added.
     */
    private void unmarkEdges(EdgeList edgeList, EdgeMap edgeMarking) {
        boolean stop = EdgeClassifier.stop;
        if (!edgeList.isEmpty()) {
            this.info.removeEdges(edgeList);
            EdgeCursor ec = this.info.getGraph().edges();

            while (ec.ok()) {
                edgeMarking.setBool(ec.edge(), false);
                ec.next();
                if (stop) {
                    return;
                }
            }

            this.info.rebuildFaces();
        }
    }

    /**
     * Resets the oriented stage edges, the edges of their paths and those edges' reverses to class
     * 0. Each node's side edges are then re-derived from the remaining classes.
     */
    private void markOrientation(EdgeCursor cursor) {
        boolean stop = EdgeClassifier.stop;

        while (cursor.ok()) {
            Edge edge = cursor.edge();
            this.edgeClassifier.setClass(edge, 0);
            if (stop) {
                break;
            }

            EdgeCursor ec = this.info.pathEdges(edge);
            while (ec.ok()) {
                this.edgeClassifier.setClass(ec.edge(), 0);
                this.edgeClassifier.setClass(this.info.getReverse(ec.edge()), 0);
                ec.next();
            }

            cursor.next();
        }

        NodeCursor nc = this.info.getGraph().nodes();

        while (nc.ok()) {
            Node2 v = nc.node();
            Edge rightEdge = this.edgeClassifier.getRightEdge(v);
            Edge after = null;
            if (rightEdge != null) {
                EdgeCursor ec = v.adjacentEdgesFrom(rightEdge);

                // The walk starts at the old right edge itself and takes the first class-2 edge
                // found cyclically. If there is none or there was no old right edge, the right
                // edge becomes null; the left edge uses class 1 the same way.
                do {
                    Edge e = ec.edge();
                    if (this.edgeClassifier.classOf(e) == 2) {
                        after = e;
                    }

                    ec.cyclicNext();
                } while (ec.edge() != rightEdge && after == null);
            }

            this.edgeClassifier.setRightEdge(v, after);
            Edge leftEdge = this.edgeClassifier.getLeftEdge(v);
            Edge before = null;
            if (leftEdge != null) {
                EdgeCursor ec = v.adjacentEdgesFrom(leftEdge);

                do {
                    Edge e = ec.edge();
                    if (this.edgeClassifier.classOf(e) == 1) {
                        before = e;
                    }

                    ec.cyclicNext();
                } while (ec.edge() != leftEdge && before == null);
            }

            this.edgeClassifier.setLeftEdge(v, before);
            nc.next();
            if (stop) {
                break;
            }
        }
    }

    /**
     * Undoes routing: faces are disposed and the graph restored. Each route edge still contained
     * in the graph is then removed; without a graph or a routing result only the first two steps
     * run.
     */
    public void dispose() {
        boolean stop = EdgeClassifier.stop;
        this.info.disposeFaces();
        this.info.restoreGraph();
        Graph graph = this.info.getGraph();

        if (graph == null || this.resultGraph == null) {
            return;
        }

        EdgeCursor ec = this.resultGraph.edges();

        while (ec.ok()) {
            Edge e = ec.edge();
            if (graph.contains(e)) {
                graph.removeEdge(e);
            }

            ec.next();
            if (stop) {
                break;
            }
        }
    }

    /**
     * Ranking for BendRemover: edges marked by doLayout rank 1, and other edges rank 10 plus their
     * length, e.g. length 3 gives 13.
     */
    static class PriorityComparator extends Ranking {
        private final EdgeMap marker;
        private final PlanarInformation graphInfo;

        public PriorityComparator(EdgeMap em, PlanarInformation info) {
            this.marker = em;
            this.graphInfo = info;
        }

        public int rank(Object o) {
            return this.marker.getBool(o) ? 1 : 10 + this.graphInfo.getLength((Edge) o);
        }
    }
}
