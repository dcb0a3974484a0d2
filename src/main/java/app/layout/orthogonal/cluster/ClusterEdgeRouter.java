package app.layout.orthogonal.cluster;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import y.base.BooleanMap;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.ListCell;
import y.base.ListCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.b.PointList;
import y.j.Bounds;
import y.j.Offset;
import y.j.Point2D;
import y.j.Size;
import y.layout.Halo;
import y.layout.LabelLayout;
import y.layout.LabelModel;
import y.layout.LayoutGraph;
import y.layout.NodeSide;
import y.layout.Route;
import y.layout.RouteHandler;
import y.layout.RouteInfo;
import y.layout.hierarchic.HierarchicNode;
import y.layout.hierarchic.Layouter;
import y.layout.hierarchic.RouterListener;
import y.layout.SegmentLengths;
import y.layout.PortConstraintKeys;
import y.layout.orthogonal.routing.ObstacleProvider;
import y.f.DoubleUtils;
import y.util.GraphFactory;

/**
 * Keeps track of the routes assigned to the edges while the edges are split
 * and merged, reserves space for them and places the route nodes next to
 * their edges.
 */
public class ClusterEdgeRouter implements RouterListener {

    public final static Object EDGE_LABEL_REF_KEY = "EDGE_LABEL_REF";

    private final static double NODE_MARGIN = 5;

    protected PathDecomposer portHandler;

    /** The layouter that owns this router. */
    protected Layouter layouter;

    /** The layouter graph containing the nodes and edges to be laid out. */
    protected LayoutGraph graph;

    /** Map that stores each edge's routes. */
    protected EdgeMap edgeRouteMap;

    /** Map to store routes. */
    protected NodeMap routeMap;

    /** Reference to the edge label model. */
    protected LabelModel labelModel;

    /** Map that stores each edge's segment lengths. */
    protected EdgeMap nodeSpacings;

    protected BooleanMap endpointMarks;

    /** Whether the port spacing is being updated. */
    protected boolean inUpdate = false;

    /** The space between two edge routes. */
    protected int routeSpacing;

    protected RouteHandler edgeRouter;

    /** Collects all routes. */
    protected List routes = new ArrayList<>();

    private static final int KIND_NONE = 0;
    private static final int KIND_FIRST = 1;
    private static final int KIND_SECOND = 2;
    private static final int KIND_THIRD = 3;
    private static final int KIND_FOURTH = 4;

    private boolean initialized;

    private EdgeMap mergedRoutes;

    private Map routeLocations;

    /**
     * This is true when either endpoint has an entry. A null map means no endpoint is constrained.
     */
    private static boolean isEndpointMarked(Edge edge, DataMap dataMap) {
        if (dataMap == null) {
            return false;
        }
        return (dataMap.e(edge.y()) != null)
                || (dataMap.e(edge.w()) != null);
    }

    public Map getRouteLocations() {
        return routeLocations;
    }

    /**
     * Provide a Map to collect the route locations. After
     * {@link #routeOrthogonally(ObstacleProvider)}, the Map
     * will be populated with the route locations, using the route objects as
     * keys.
     * 
     * Call this method before {@link #routeOrthogonally(ObstacleProvider)}.
     */
    public void setRouteLocations(Map routeLocations) {
        // While this is null, putRouteLocation records nothing.
        this.routeLocations = routeLocations;
    }

    /**
     * Initializes the edge router. The data provider linking every edge with
     * an array of its routes must also be provided.
     */
    public void initialize(Layouter topLayouter, DataMap edgeNodeSpacings, int routeSpacing) {
        layouter = topLayouter;

        this.routeSpacing = routeSpacing;

        // Initializes the graph, route maps, and the route handler.

        graph = (LayoutGraph) topLayouter.w();

        edgeRouteMap = GraphFactory.c();
        routeMap = graph.r();
        labelModel = null;

        endpointMarks = GraphFactory.b();

        graph.b(EDGE_LABEL_REF_KEY, routeMap);

        mergedRoutes = GraphFactory.c();

        edgeRouter = createEdgeRouter();
        edgeRouter.d(graph);
        initialized = true;

        // Collects the initial routes of each edge.
        DataMap portConstraintMap = graph.c(PortConstraintKeys.NODE_PORT_KEY);

        for (EdgeCursor edgeCursor = graph.f(); edgeCursor.d(); edgeCursor.c()) {

            Edge edge;

            edge = edgeCursor.l();

            // Routes are marked true only when neither endpoint carries a port constraint.
            // routeOrthogonally skips routes whose mark is false.
            final boolean hasPorts = isEndpointMarked(edge, portConstraintMap);

            Route[] routeArray = (Route[]) edgeNodeSpacings.e(edge);
            // Edges without a route array get no entry, so hasRoutes reports false for them.
            if (routeArray == null) continue;

            // marks the routes unless an endpoint of the edge is marked
            ArrayList unmarked = new ArrayList<>(routeArray.length);
            for (int i = 0; i < routeArray.length; i++) {
                endpointMarks.b(routeArray[i], !hasPorts);
                unmarked.add(routeArray[i]);
            }
            routes.addAll(unmarked);

            DoubleUtils.b(unmarked, new NodeTypeComparator());

            edgeRouteMap.b(edge, unmarked);
            // The label model comes from the first edge that has labels, and later edges do not
            // replace it.
            if (labelModel == null) {
                LabelLayout[] labels = graph.i((Object) edge);
                if (labels != null && labels.length > 0) {
                    labelModel = labels[0].wd();
                }
            }
        }

        topLayouter.c(this);
    }

    /* RouteHandler extension point */
    protected RouteHandler createEdgeRouter() {
        return new FlagAdjustingRouter();
    }

    /**
     * Sets the map that links edges with their segment lengths.
     */
    public void setNodeSpacings(EdgeMap spacings) {
        nodeSpacings = spacings;
    }

    /** Sets the port handler to use to check some port properties. */
    public void setPortHandler(PathDecomposer portHandler) {
        this.portHandler = portHandler;
    }

    void unmarkRoutes(EdgeList edges) {
        // After dispose, endpointMarks is null, so this does nothing.
        if (edges == null || endpointMarks == null) {
            return;
        }

        for (EdgeCursor ec = edges.sf(); ec.d(); ec.c()) {
            Edge e = ec.l();
            List routes = (List) edgeRouteMap.e(e);
            if (routes != null) {
                for (Iterator iter = routes.iterator(); iter.hasNext(); ) {
                    endpointMarks.b(iter.next(), false);
                }
            }
        }
    }

    public void dispose() {
        graph.f(EDGE_LABEL_REF_KEY);
        graph.b(edgeRouteMap);
        graph.b(routeMap);

        endpointMarks = null;

        layouter.b(this);
    }

    /**
     * Updates the space for the edges' routes considering all the current
     * node properties.
     */
    public void updatePortSpacing() {
        inUpdate = true;

        // Calculates the extra space for all edges.
        for (Edge edge : graph.p()) {
            if (!layouter.h(edge)) {

                // Assigns spacing for the current edge's routes.
                ArrayList list = (ArrayList) edgeRouteMap.e(edge);
                if (list != null) {
                    int amount = list.size();
                    if (amount != 0) {
                        portHandler.d(edge, amount);
                    }
                }
            }
        }

        inUpdate = false;
    }

    /**
     * Returns whether the given edge has routes assigned.
     */
    public boolean hasRoutes(Edge edge) {
        // This reports false before initialize has run.
        if (edgeRouteMap == null) return false;
        ArrayList list = (ArrayList) edgeRouteMap.e(edge);
        return (list != null) && (list.size() > 0);
    }

    /**
     * An empty list gives false.
     */
    public boolean hasRoutesAtAny(EdgeList edges) {
        for (EdgeCursor ec = edges.sf(); ec.d(); ec.c()) {
            boolean hasRoutes = hasRoutes(ec.l());
            if (hasRoutes) return true;
        }
        return false;
    }

    /**
     * Enlarges the bounds by the margin on every side and extends them to
     * contain the given point.
     */
    private static Offset extendBoundsToPoint(Offset b, Point2D p) {
        // The literal 5 matches NODE_MARGIN. Bounds (10, 20, 30, 40) grow to (5, 15, 40, 50).
        b = new Offset(
                b.oe() - 5,
                b.pe() - 5,
                b.me() + 2*5,
                b.ne() + 2*5);
        // The grown bounds are then stretched to include p. With the grown bounds above and p =
        // (0, 100), the result is (0, 15, 45, 85).
        double nl = Math.min(b.oe(), p.b());
        double nt = Math.min(b.pe(), p.c());
        double nr = Math.max(b.oe() + b.me(), p.b());
        double nb = Math.max(b.pe() + b.ne(), p.c());
        return new Offset(nl, nt, nr-nl, nb-nt);
    }

    private void putRouteLocation(Route route, Point2D location) {
        if (routeLocations != null) {
            routeLocations.put(route, location);
        }
    }

    /**
     * Moves the route nodes towards their edges as far as the obstacles
     * allow and assigns the resulting positions to the routes.
     */
    public void routeOrthogonally(ObstacleProvider obstacleProvider) {
        final NodeList nodes1 = new NodeList();
        final NodeList nodes2 = new NodeList();
        final PointList sources = new PointList();
        NodeMap c1 = graph.r();
        NodeMap c2 = graph.r();

        NodeList nodes = new NodeList();
        for (NodeCursor c = graph.n(); c.d(); c.c()) {
            Node node = c.j();
            PointList plist = obstacleProvider.b(graph, node);
            for (ListCursor lc = plist.cf(); lc.d(); lc.c()) {
                c1.b(node, sources.v((Offset) lc.e()));
            }
            if (getRoute(node) != null) {
                // The node's group decides its sort key. nodes2 is keyed by one coordinate and
                // nodes1 by the other, and c2 holds that key for the comparator.
                if (portHandler.b(node.l()).e()) {
                    nodes2.add(node);
                    c2.b(node, graph.w(node));
                } else {
                    nodes1.add(node);
                    c2.b(node, graph.p(node));
                }
                nodes.add(node);
            }
        }
        // When there are no route nodes, both temporary maps are released before returning, and
        // halo obstacles are never built.
        if (nodes.isEmpty()) {
            graph.b(c2);
            graph.b(c1);
            return;
        }

        // adds the halo areas of the nodes as obstacles
        DataMap haloMap = graph.c("y.layout.orthogonal.cluster.NodeSplitter.HALO_KEY");
        if (haloMap != null) {
            for (EdgeCursor ec = graph.f(); ec.d(); ec.c()) {
                Edge edge = ec.l();
                if (!portHandler.q(edge)) {
                    Point2D p1 = graph.u(edge);
                    Point2D p2 = graph.q(edge);
                    PortSide side = portHandler.b(edge);
                    Halo halo = (Halo) haloMap.e(edge);
                    if (halo != null) {
                        Offset bounds = null;
                        if (PortSide.NORTH.c(side)) {
                            bounds = enclosingRect(p1, p2, p1.b - halo.f, p1.e+halo.c);
                        } else if (PortSide.WEST.c(side)) {
                            bounds = enclosingRect(p1, p2, p1.b - halo.f, p1.e-halo.g);
                        } else if (PortSide.EAST.c(side)) {
                            bounds = enclosingRect(p1, p2, p1.b + halo.e, p1.e-halo.g);
                        } else if (PortSide.SOUTH.c(side)) {
                            bounds = enclosingRect(p1, p2, p1.b + halo.e, p1.e+halo.c);
                        }
                        // Only halo rectangles with positive width and height become obstacles.
                        if (bounds != null && bounds.ne() > 0 && bounds.me() > 0) sources.add(bounds);
                    }
                }
            }
        }

        // the order in which we block the positions is based on the
        // order in which they are adjacent to the neighbouring node faces

        // moves the route nodes sorted by ascending x to the left
        CoordinateComparator comparator = new CoordinateComparator(c2, false);
        nodes2.sort(comparator);
        for (NodeCursor c = nodes2.vf(); c.d(); c.c()) {
            Node node = c.j();
            Route route = getRoute(node);
            // Routes whose mark is false keep their current node position in the four passes. The
            // final loop still assigns them a position.
            if (endpointMarks != null && !endpointMarks.c(route)) continue;
            byte orient = route.td().uc();
            // edge and edge2 swap roles depending on the portHandler check on node.l(). The passes
            // below use edge for the side test and edge2 for the stop coordinate.
            Edge edge = portHandler.q(node.l()) ? node.p() : node.l();
            Edge edge2 = portHandler.q(node.l()) ? node.l() : node.p();
            if (orient == 1) {
                if (portHandler.j(edge).equals(">")) {
                    final Offset nsp = (Offset) sources.b((ListCell) c1.e(node));
                    double x1 = graph.w(edge2.w()) + graph.s(edge2.w());
                    final Offset t = extendBoundsToPoint(nsp, graph.u(edge));
                    // The search strip runs from x1, the right side of edge2's target, to the
                    // right side of the grown bounds t.
                    final Offset t2 = new Offset(x1, t.pe(), t.oe() + t.me() - x1, t.ne());
                    PointList pl = extendBounds(t2, sources);
                    double maxx = x1;
                    for (ListCursor lc = pl.cf(); lc.d(); lc.c()) {
                        Offset p = (Offset) lc.e();
                        maxx = Math.max(maxx, p.oe() + p.me());
                    }
                    // The node can only move left, never right. With maxx 40, margin 5 and current
                    // x 60 the node moves to 45, while with current x 30 it stays at 30.
                    double cx = Math.min(maxx + NODE_MARGIN, nsp.oe());

                    final Offset dest3 = new Offset(cx, nsp.pe(),
                        nsp.me(), nsp.ne());
                    // Each moved rectangle is added to sources, so nodes handled later in the same
                    // pass stop at it. For this reason the sort order decides which node claims a
                    // position first.
                    c1.b(node, sources.v(dest3));

                    putRouteLocation(route, computeRoutePosition(route, graph.t(node), getEndpointNode(node)));

                    // also store the new node position
                    graph.b(node, dest3.qe());
                }
            }
            if (orient == 2 && portHandler.j(edge).equals("<")) {
                final Offset nsp = (Offset) sources.b((ListCell) c1.e(node));
                double x1 = graph.w(edge.w()) + graph.s(edge.w());
                final Offset t = extendBoundsToPoint(nsp, graph.u(edge));
                final Offset t2 = new Offset(x1, t.pe(), t.oe() + t.me() - x1, t.ne());
                PointList pl = extendBounds(t2, sources);
                double maxx = x1;
                for (ListCursor lc = pl.cf(); lc.d(); lc.c()) {
                    Offset p = (Offset) lc.e();
                    maxx = Math.max(maxx, p.oe() + p.me());
                }
                double cx = Math.min(maxx + NODE_MARGIN, nsp.oe());

                final Offset dest3 = new Offset(cx, nsp.pe(),
                    nsp.me(), nsp.ne());
                c1.b(node, sources.v(dest3));

                putRouteLocation(route, computeRoutePosition(route, graph.t(node), getEndpointNode(node)));

                // also store the new node position
                graph.b(node, dest3.qe());
            }
        }

        // moves the route nodes sorted by ascending y upwards
        nodes1.sort(comparator);
        for (NodeCursor c = nodes1.vf(); c.d(); c.c()) {
            Node node = c.j();
            Route route = getRoute(node);
            if (endpointMarks != null && !endpointMarks.c(route)) continue;
            byte orient = route.td().uc();
            Edge edge = portHandler.q(node.l()) ? node.p() : node.l();
            Edge edge2 = portHandler.q(node.l()) ? node.l() : node.p();
            if (orient == 1) {
                if (portHandler.j(edge).equals("_")) {
                    final Offset nsp = (Offset) sources.b((ListCell) c1.e(node));
                    double cy = graph.p(edge2.w()) + graph.z(edge2.w());
                    final Offset t = extendBoundsToPoint(nsp, graph.u(edge));
                    final Offset t2 = new Offset(t.oe(), cy, t.me(), t.pe() + t.ne() - cy);

                    PointList pl = extendBounds(t2, sources);
                    double maxy = cy;
                    for (ListCursor lc = pl.cf(); lc.d(); lc.c()) {
                        Offset p = (Offset) lc.e();
                        maxy = Math.max(maxy, p.pe() + p.ne());
                    }
                    // This takes the same clamp as the horizontal case, so the node never moves
                    // down in the upward pass.
                    maxy = Math.min(maxy + NODE_MARGIN, nsp.pe());

                    final Offset dest3 = new Offset(
                        nsp.oe(), maxy,
                        nsp.me(), nsp.ne());
                    c1.b(node, sources.v(dest3));

                    putRouteLocation(route, computeRoutePosition(route, graph.t(node), getEndpointNode(node)));

                    // also store the new node position
                    graph.b(node, dest3.qe());
                }
            }
            if (orient == 2 && portHandler.j(edge).equals("^")) {
                final Offset nsp = (Offset) sources.b((ListCell) c1.e(node));
                double cy = graph.p(edge.w()) + graph.z(edge.w());
                final Offset t = extendBoundsToPoint(nsp, graph.u(edge));
                final Offset t2 = new Offset(t.oe(), cy, t.me(), t.pe() + t.ne() - cy);

                PointList pl = extendBounds(t2, sources);
                double maxy = cy;
                for (ListCursor lc = pl.cf(); lc.d(); lc.c()) {
                    Offset p = (Offset) lc.e();
                    maxy = Math.max(maxy, p.pe() + p.ne());
                }
                maxy = Math.min(maxy + NODE_MARGIN, nsp.pe());

                final Offset dest3 = new Offset(
                    nsp.oe(), maxy,
                    nsp.me(), nsp.ne());
                c1.b(node, sources.v(dest3));

                putRouteLocation(route, computeRoutePosition(route, graph.t(node), getEndpointNode(node)));

                // also store the new node position
                graph.b(node, dest3.qe());
            }
        }

        // moves the route nodes sorted by descending x to the right
        comparator = new CoordinateComparator(c2, true);
        nodes2.sort(comparator);
        for (NodeCursor c = nodes2.vf(); c.d(); c.c()) {
            Node node = c.j();
            Route route = getRoute(node);
            if (endpointMarks != null && !endpointMarks.c(route)) continue;
            byte orient = route.td().uc();
            Edge edge = portHandler.q(node.l()) ? node.p() : node.l();
            Edge edge2 = portHandler.q(node.l()) ? node.l() : node.p();
            if (orient == 2) {
                if (portHandler.j(edge).equals(">")) {
                    final Offset nsp = (Offset) sources.b((ListCell) c1.e(node));
                    double x1 = graph.w(edge.w());
                    final Offset t = extendBoundsToPoint(nsp, graph.u(edge));
                    final Offset t2 = new Offset(t.oe(), t.pe(), x1-t.oe(), t.ne());

                    PointList pl = extendBounds(t2, sources);
                    double minx = x1;
                    for (ListCursor lc = pl.cf(); lc.d(); lc.c()) {
                        Offset p = (Offset) lc.e();
                        minx = Math.min(minx, p.oe());
                    }
                    // The node can only move right. With minx 100, margin 5, width 20 and current
                    // x 50 it moves to 75, which leaves its right side 5 short of the nearest
                    // obstacle.
                    minx = Math.max(minx - NODE_MARGIN - nsp.me(), nsp.oe());

                    final Offset dest3 = new Offset(minx, nsp.pe(),
                        nsp.me(), nsp.ne());
                    c1.b(node, sources.v(dest3));

                    putRouteLocation(route, computeRoutePosition(route, graph.t(node), getEndpointNode(node)));

                    // also store the new node position
                    graph.b(node, dest3.qe());
                }
            }
            if (orient == 1 && portHandler.j(edge).equals("<")) {
                final Offset nsp = (Offset) sources.b((ListCell) c1.e(node));
                double x1 = graph.w(edge2.w());
                final Offset t = extendBoundsToPoint(nsp, graph.u(edge));
                final Offset t2 = new Offset(t.oe(), t.pe(), x1-t.oe(), t.ne());

                PointList pl = extendBounds(t2, sources);
                double minx = x1;
                for (ListCursor lc = pl.cf(); lc.d(); lc.c()) {
                    Offset p = (Offset) lc.e();
                    minx = Math.min(minx, p.oe());
                }
                minx = Math.max(minx - NODE_MARGIN - nsp.me(), nsp.oe());

                final Offset dest3 = new Offset(minx, nsp.pe(),
                    nsp.me(), nsp.ne());
                c1.b(node, sources.v(dest3));

                putRouteLocation(route, computeRoutePosition(route, graph.t(node), getEndpointNode(node)));

                // also store the new node position
                graph.b(node, dest3.qe());
            }
        }

        // moves the route nodes sorted by descending y downwards
        nodes1.sort(comparator);
        for (NodeCursor c = nodes1.vf(); c.d(); c.c()) {
            Node node = c.j();
            Route route = getRoute(node);
            if (endpointMarks != null && !endpointMarks.c(route)) continue;
            byte orient = route.td().uc();
            Edge edge = portHandler.q(node.l()) ? node.p() : node.l();
            Edge edge2 = portHandler.q(node.l()) ? node.l() : node.p();
            if (orient == 1) {
                if (portHandler.j(edge).equals("^")) {
                    final Offset nsp = (Offset) sources.b((ListCell) c1.e(node));
                    double cy = graph.p(edge2.w());
                    final Offset t = extendBoundsToPoint(nsp, graph.u(edge));
                    final Offset t2 = new Offset(t.oe(), t.pe(), t.me(), cy-t.pe());

                    PointList pl = extendBounds(t2, sources);
                    double miny = cy;
                    for (ListCursor lc = pl.cf(); lc.d(); lc.c()) {
                        Offset p = (Offset) lc.e();
                        miny = Math.min(miny, p.pe());
                    }
                    // The node's height is subtracted so that its bottom, not its top, stops one
                    // margin above the nearest obstacle. It never moves above its current y.
                    miny = Math.max(miny - NODE_MARGIN - nsp.ne(), nsp.pe());

                    final Offset dest3 = new Offset(
                        nsp.oe(), miny,
                        nsp.me(), nsp.ne());
                    c1.b(node, sources.v(dest3));

                    putRouteLocation(route, computeRoutePosition(route, graph.t(node), getEndpointNode(node)));

                    // also store the new node position
                    graph.b(node, dest3.qe());
                }
            }
            if (orient == 2 && portHandler.j(edge).equals("_")) {
                final Offset nsp = (Offset) sources.b((ListCell) c1.e(node));
                double cy = graph.p(edge.w());
                final Offset t = extendBoundsToPoint(nsp, graph.u(edge));
                final Offset t2 = new Offset(t.oe(), t.pe(), t.me(), cy-t.pe());

                PointList pl = extendBounds(t2, sources);
                double miny = cy;
                for (ListCursor lc = pl.cf(); lc.d(); lc.c()) {
                    Offset p = (Offset) lc.e();
                    miny = Math.min(miny, p.pe());
                }
                miny = Math.max(miny - NODE_MARGIN - nsp.ne(), nsp.pe());

                final Offset dest3 = new Offset(
                    nsp.oe(), miny,
                    nsp.me(), nsp.ne());
                c1.b(node, sources.v(dest3));

                putRouteLocation(route, computeRoutePosition(route, graph.t(node), getEndpointNode(node)));

                // also store the new node position
                graph.b(node, dest3.qe());
            }
        }

        // Every route node gets its position here, including nodes that were skipped or not moved
        // above. The position is computed from the node's current place.
        for (NodeCursor c = nodes.vf(); c.d(); c.c()) {
            Node node = c.j();
            Route route = getRoute(node);
            Point2D position = computeRoutePosition(
                route, graph.t(node), getEndpointNode(node));
            route.pd().i(position);
            portHandler.b(node);
        }
        graph.b(c2);
        graph.b(c1);
    }

    void mergeRouteLists(Node node, Edge prev1, Edge next1, Edge prev2, Edge next2) {
        Route route = getRoute(node);
        if (route != null) {
            List merged = new ArrayList();
            merged.add(route);

            List list1 = (List) mergedRoutes.e(prev2);
            if (list1 != null) {
                merged.addAll(list1);
                // The absorbed lists are cleared on prev2 and next2, so the merged list is stored
                // only under prev1 and next1, both of which share the same list object.
                mergedRoutes.b(prev2, null);
            }
            List list2 = (List) mergedRoutes.e(next2);
            if (list2 != null) {
                merged.addAll(list2);
                mergedRoutes.b(next2, null);
            }

            mergedRoutes.b(prev1, merged);
            mergedRoutes.b(next1, merged);
        }
    }

    List getMergedRoutes(Edge edge) {
        return (List) mergedRoutes.e(edge);
    }

    private static Offset enclosingRect(Point2D p1, Point2D p2, double x, double y) {
        double x1 = Math.min(Math.min(p1.b, p2.b), x);
        double x2 = Math.max(Math.max(p1.b, p2.b), x);
        double y1 = Math.min(Math.min(p1.e, p2.e), y);
        double y2 = Math.max(Math.max(p1.e, p2.e), y);
        return new Offset(x1, y1, x2-x1, y2-y1);
    }

    /**
     * Returns the obstacles that intersect, contain or are contained in the
     * given bounds.
     */
    private PointList extendBounds(Offset bounds, PointList sources) {
        PointList retval = new PointList();
        for (ListCursor lc = sources.cf(); lc.d(); lc.c()) {
            Offset p = ((Bounds) lc.e()).b();
            if (Offset.c(p, bounds) || p.g(bounds) || bounds.g(p)) {
                retval.add(p);
            }
        }
        return retval;
    }

    /**
     * Assigns the routes of the given edge to the parts it was split into.
     *
     * @param e The edge whose routes need to be moved.
     * @param edges An array with the parts of the edge.
     */
    public void distributeRoutes(Edge e, Edge[] edges) {

        // inUpdate is true only while updatePortSpacing runs. Splits reported during that time
        // reserve space instead of redistributing routes.
        if (inUpdate) {
            assignSpacing(e, edges);
            return;
        }

        splitRoutes(e, edges);
    }

    public void splitRoutes(Edge e, Edge[] edges) {
        ArrayList list1 = (ArrayList) edgeRouteMap.e(e);
        if (list1 != null && !list1.isEmpty()) {

            // With fewer than two parts, the routes stay registered on e and nothing is
            // redistributed.
            if (edges.length >= 2) {
                ArrayList nodelink1Routes = new ArrayList();
                ArrayList inpathRoutes = new ArrayList();
                ArrayList nodelink2Routes = new ArrayList();


                // The in-path check runs first, so a route that matches it never reaches the later
                // checks. Routes that match cd() go to the first group, and every other route goes
                // to the last group.
                for (Iterator iter = list1.iterator(); iter.hasNext(); ) {
                    Route route = (Route) iter.next();
                    RouteInfo route_td = route.td();
                    boolean cy = route_td.id();
                    if (cy) {
                        inpathRoutes.add(route);
                        continue;
                    }
                    if (route_td.cd()) {
                        nodelink1Routes.add(route);
                        continue;
                    }
                    if (route_td.id()) {
                        nodelink1Routes.add(route);
                        continue;
                    }
                    nodelink2Routes.add(route);
                }

                // With exactly two parts, the first part keeps the first group and the second part
                // takes the in-path routes followed by the remaining routes.
                if (edges.length == 2) {
                    edgeRouteMap.b(edges[0], nodelink1Routes);
                    inpathRoutes.addAll(nodelink2Routes);
                    edgeRouteMap.b(edges[1], inpathRoutes);
                }
                else {

                    // Splits into the first, last, and middle edges.
                    Edge first = edges[0];
                    Edge last = edges[edges.length - 1];
                    // This picks the middle part, taking the lower of the two middles when the
                    // count is even. A count of 3 gives index 1, 4 gives index 1 and 5 gives index
                    // 2.
                    Edge middle = edges[(edges.length + 1) / 2 - 1];

                    // Adds the routes to their respective edges.
                    edgeRouteMap.b(first, nodelink1Routes);
                    edgeRouteMap.b(last, nodelink2Routes);
                    edgeRouteMap.b(middle, inpathRoutes);
                }

            }
        }
    }


    private static SegmentLengths createInterval(double value) {
        // Only the middle length is set, and the first and last lengths are zero.
        SegmentLengths interval = new SegmentLengths();
        interval.setFirstSegmentLength(0);
        interval.setLastSegmentLength(0);
        interval.setSegmentLength(value);
        return interval;
    }

    /**
     * Distributes the requested segment length of the given edge among its
     * parts and turns the targets of the parts into nodes for the routes.
     */
    public void assignSpacing(Edge edge, Edge[] edges) {
        // Constants from the node and routes being processed.
        ArrayList routeList = (ArrayList) edgeRouteMap.e(edge);
        // side is used without a null check at the call to side.b(), so any edge with a
        // nodeSpacings entry must resolve to one of the four sides.
        NodeSide side = getNodeSide(edge);

        int start = 0;
        if (nodeSpacings != null && nodeSpacings.e(edge) != null) {
            final SegmentLengths interval = (SegmentLengths) nodeSpacings.e(edge);

            // Sums up the space taken by the routes.
            final int reservedSpace;
            {
                int rSpace = 0;

                for (int index = 0; index < routeList.size(); index++) {
                    Route route = (Route) routeList.get(index);

                    if (edgeRouter != null) {
                        edgeRouter.b(graph, route, side);
                    }

                    // Each route's extent is floored before it is summed, so reservedSpace can
                    // fall below the exact total. Extents of 2.7 and 3.6 reserve 2 + 3 = 5.
                    rSpace += (int) Math.floor(side.b() ? route.rd() : route.od());
                }

                reservedSpace = rSpace;
            }

            // The request is the larger of first plus last and the middle length, rounded up.
            // First 4, last 5.5 and middle 8 give max(9.5, 8), which rounds up to 10.
            int requestedSpace = (int) Math.ceil(Math.max(
                    interval.getFirstSegmentLength() + interval.getLastSegmentLength(),
                    interval.getSegmentLength()));

            if (requestedSpace > reservedSpace) {
                // Distributes the extra space among all routes.
                int add = routeSpacing * ((requestedSpace - reservedSpace) / ((routeList.size() + 1) * routeSpacing));
                // extra is the part of the surplus over reservedSpace that add does not cover. It
                // goes to the first part, and every other part gets add.
                int extra = (requestedSpace - reservedSpace) - add * (routeList.size() + 1);

                for (int index = 0; index < edges.length; index++) {
                    // Gives the remainder to the first part.
                    int space = (index == 0) ? add + extra : add;

                    SegmentLengths spacing = createInterval(space);

                    nodeSpacings.b(edges[index], spacing);
                }
            }
        }

        // Computes and sets each route as a node.
        for (int index = start; index < routeList.size(); index++) {
            // Creates the node and sets the correct size.
            Node node = edges[index].w();
            layouter.i(node);
            Route route = (Route) routeList.get(index);
            routeMap.b(node, route);
            Size size = computeRouteSize(route, edge);
            graph.b(node, size);
        }
    }

    private NodeSide getNodeSide(Edge edge) {
        PortSide portSide = portHandler.b(edge);
        if (PortSide.NORTH.c(portSide)) {
            return NodeSide.NORTH;
        }
        else if (PortSide.WEST.c(portSide)) {
            return NodeSide.WEST;
        }
        else if (PortSide.EAST.c(portSide)) {
            return NodeSide.EAST;
        }
        else if (PortSide.SOUTH.c(portSide)) {
            return NodeSide.SOUTH;
        }
        else {
            // Edges on no recognised side get null. The route size then gains no extra space, and
            // the category becomes KIND_FOURTH.
            return null;
        }
    }

    /**
     * Computes the correct size for a given route.
     *
     * @param route    The route whose size is computed.
     * @param edge The route's matching edge.
     *
     * @return The size of the route including its extra spacing.
     */
    private Size computeRouteSize(Route route, Edge edge) {
        NodeSide side = getNodeSide(edge);
        RouteInfo ri = route.td();
        double width = route.od();
        double height = route.rd();

        // The extra spacing is added only when mc() is false, and negative values are clamped to
        // 0. On EAST, width 30 with an extra 8 becomes 38, while an extra of -3 leaves it at 30.
        if (!ri.mc()) {
            // Adds the extra spacing the route may have.
            if (side == NodeSide.EAST || side == NodeSide.NORTH) {
                width += Math.max(0, ri.vc());
            }
            if (side == NodeSide.SOUTH || side == NodeSide.WEST) {
                height += Math.max(0, ri.vc());
            }
        }

        return new Size(width, height);
    }

    private Point2D computeRoutePosition(Route route, Point2D p, Edge edge) {
        // Constants from the route being processed. A route at the target is measured from the
        // edge's target point, every other route from its source point.
        Point2D end = route.td().kd() ? graph.q(edge) : graph.u(edge);
        double x = end.b();
        double y = end.c();
        RouteInfo ri = route.td();
        int c = getRouteCategory(edge, ri);
        double w = route.od();
        double h = route.rd();

        // Calculates the position of the top left point for the route
        // node. The position to return is the center of the rectangle.
        double tlx = p.b();
        double tly = p.c();
        // A negative extra spacing counts as zero.
        double el = Math.max(0, ri.vc());

        // Depending on the category, one coordinate is placed next to the
        // edge's end point (x, y).
        switch (c) {
            // Category 0 puts the node's bottom el above the end point's y, and category 1 puts its top
            // el below it. Categories 2 and 3 do the same along x. Category 4 has no case, so p's
            // coordinates stay unchanged.
            case 0:
                tly = y - el - h;
                break;
            case 1:
                tly = y + el;
                break;
            case 2:
                tlx = x + el;
                break;
            case 3:
                tlx = x - el - w;
                break;
        }

        // tlx and tly describe the top-left corner, and the value returned is the centre. A tlx of
        // 10 with w 20 gives an x of 20.
        return new Point2D(tlx + w * 0.5, tly + h * 0.5);
    }

    private Edge getEndpointNode(Node node) {
        Edge edge = node.q();

        if (portHandler.q(edge)) {
            edge = portHandler.k(edge);
        }

        return edge;
    }

    public void applyRoutes() {
        if (edgeRouter != null) {
            for (Iterator iter = routes.iterator(); iter.hasNext(); ) {
                Route r = (Route) iter.next();
                edgeRouter.b(graph, r);
            }
        }
    }

    public void finishRoutes() {
        // This does nothing unless initialize has run.
        if (initialized && edgeRouter != null) {
            edgeRouter.e(graph);
        }
    }

    private int getRouteCategory(Edge edge, RouteInfo ri) {
        byte o = ri.hd();
        NodeSide side = getNodeSide(edge);

        // A value of 32 wins regardless of side. Combinations that are not listed, including a
        // null side, also fall back to KIND_FOURTH, which computeRoutePosition leaves in place.
        if (o == 32) {
            return KIND_FOURTH;
        } else if (side == NodeSide.NORTH && o == 64 || side == NodeSide.EAST && o == -128) {
            return KIND_THIRD;
        } else if (side == NodeSide.NORTH && o == -128 || side == NodeSide.EAST && o == 64) {
            return KIND_SECOND;
        } else if (side == NodeSide.SOUTH && o == -128 || side == NodeSide.WEST && o == 64) {
            return KIND_NONE;
        } else if (side == NodeSide.SOUTH && o == 64 || side == NodeSide.WEST && o == -128) {
            return KIND_FIRST;
        } else {
            return KIND_FOURTH;
        }
    }

    public void mergeEdgeRoutes(Edge[] edges, Edge resultEdge) {
        // The first non-null list is reused and extended in place, so that edge's entry and the
        // result are the same list. If every part has no list, resultEdge is mapped to null.
        ArrayList result = null;
        for (int index = 0; index < edges.length; index++) {
            ArrayList current = (ArrayList) edgeRouteMap.e(edges[index]);
            if (current != null) {
                if (result == null) {
                    result = current;
                } else {
                    result.addAll(current);
                }
            }
        }
        edgeRouteMap.b(resultEdge, result);
    }

    Route getRoute(Node node) {
        return (Route) routeMap.e(node);
    }

    public void onNodeMoving(Edge edge, HierarchicNode[] sources, HierarchicNode[] targets) { }

    public void onNodeMoved(Edge edge, HierarchicNode[] sources, HierarchicNode[] targets) { }

    static class NodeTypeComparator implements Comparator {
        private static final int RANK_DEFAULT = 0;
        private static final int RANK_FIXED = 1;
        private static final int RANK_FREE = 2;

        @Override
        public int compare(Object a, Object b) {
            Route n1 = (Route) a;
            Route n2 = (Route) b;
            RouteInfo ri1 = n1.td();
            RouteInfo ri2 = n2.td();
            int l1 = rankOf(ri1);
            int l2 = rankOf(ri2);
            // Routes of equal rank compare as equal.
            if (l1 < l2) {
                return -1;
            } else if (l1 > l2) {
                return 1;
            } else {
                return 0;
            }
        }

        /**
         * rankOf orders routes so that those matching only cd() come first, then those matching
         * id(), then all others.
         */
        private int rankOf(RouteInfo ri) {
            if (ri.id()) {
                return RANK_FIXED;
            } else if (ri.cd() || ri.id()) {
                return RANK_DEFAULT;
            } else {
                return RANK_FREE;
            }
        }

    }

    /**
     * Route handler that adjusts the flags of the route infos it creates.
     */
    private static class FlagAdjustingRouter extends RouteHandler {
        @Override
        protected RouteInfo b(RouteInfo ri){
            ri = super.b(ri);
            // zc() takes precedence. When it holds, the flag is set to 1 and kc() is never
            // consulted.
            if (ri.zc()) {
                ri.k((byte) 1);
                return ri;
            }
            if (ri.kc()) {
                ri.k((byte) 2);
            }
            return ri;
        }
    }

    static class CoordinateComparator implements Comparator {
        private NodeMap values;
        private boolean descending;

        CoordinateComparator(NodeMap values, boolean descending) {
            this.values = values;
            this.descending = descending;
        }

        public int compare(Object a, Object b) {
            double xa = this.values.d(a);
            double xb = this.values.d(b);
            // Descending order only flips the sign. Equal keys compare as 0 in both directions.
            if (xa < xb) {
                return descending ? 1 : -1;
            } else if (xa > xb) {
                return descending ? -1 : 1;
            } else {
                return 0;
            }
        }
    }
}
