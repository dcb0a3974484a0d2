package app.layout.constraint;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.ListCell;
import y.base.Node;
import y.base.PointList;
import y.geom.Margins;
import y.geom.Offset;
import y.geom.Point;
import y.layout.LayoutGraph;
import y.layout.LayoutKeys;
import y.layout.LayoutTool;
import y.layout.Port;
import y.layout.PortConstraint;
import y.layout.Side;
import app.balloon.BalloonModel;
import y.layout.balloon.PathDecomposer;

class PortGroupRouter extends Flags
{
    private static final double EPSILON = 1.0e-6;

    /**
     * Copy of the port map's enabled flag taken in setUp; when it is false every pass hook returns
     * at once and the segment collections are never created.
     */
    private boolean enabled;
    /**
     * Group of the edge last seen by refreshSelection, or null when that edge has no valid group;
     * a change to a different group clears both segment collections.
     */
    private PortGroup currentBundle;
    /**
     * Guards pendingSegments against duplicates: a segment is added to the list only when it is
     * newly added here, so it appears in the list at most once.
     */
    private Set queuedSegments;
    /**
     * Segments queued in insertion order by refreshSelection and applyBundleRoute;
     * collectPendingSegments reads them but does not remove them.
     */
    private List pendingSegments;
    /**
     * Set to true for any current edge that is not a self-loop; while it is false
     * collectPendingSegments hands over nothing.
     */
    private boolean reversed;


    @Override
    protected void setUp(LayoutContext context) {
        super.setUp(context);
        PortMap map = context.portMap();
        // When disabled, the collections below stay null; this is harmless because every hook that
        // touches them checks enabled first.
        enabled = map.isEnabled();
        if (!enabled) {
            return;
        }
        queuedSegments = new HashSet();
        pendingSegments = new ArrayList();
        // Only valid groups get a planned carrier port; invalid groups are also skipped by every
        // pass hook.
        List groups = map.groups();
        for (int i = 0; i < groups.size(); i++) {
            PortGroup group = (PortGroup) groups.get(i);
            if (group.isValid()) {
                planBundleEdges(context, map, group);
            }
        }
    }

    @Override
    protected void refreshSelection(LayoutPass pass) {
        if (!enabled) {
            return;
        }
        PortMap map = context().portMap();
        // An edge with no group or an invalid group clears currentBundle, which makes
        // applyBundleRoute and collectPendingSegments do nothing for this edge.
        PortGroup group = map.groupOf(pass.currentEdge());
        if (group == null || !group.isValid()) {
            currentBundle = null;
            return;
        }
        // Updated on every call, even when the group is unchanged and the method returns right
        // after.
        reversed = !pass.currentEdge().isSelfLoop();
        // Same group as the previous edge: the queued segments are kept, so one group keeps
        // collecting over consecutive edges of that group.
        if (group == currentBundle) {
            return;
        }
        currentBundle = group;
        // Both collections are cleared together so the set and the list keep holding the same
        // segments.
        pendingSegments.clear();
        queuedSegments.clear();
        // A complete group queues nothing, leaving both collections empty for it.
        if (currentBundle == null || currentBundle.isComplete()) {
            return;
        }

        EdgeCursor cursor = group.edges().cursor();
        while (cursor.ok()) {
            Edge edge = cursor.edge();
            // Edges already assigned in the port map have their routes handled elsewhere and
            // contribute no segments.
            if (map.isAssigned(edge)) {
                cursor.next();
                continue;
            }

            PathSegment segment = null;
            // The segment stored in the group takes precedence; the pass's per-node edge info is
            // only the fallback, and an edge found in neither is skipped below.
            if (group.segmentOf(edge) != null) {
                segment = group.segmentOf(edge);
            } else {
                NodeEdges info = pass.nodeEdges().edgesFor(edge);
                if (info != null) {
                    segment = info.segment;
                }
            }

            if (segment == null) {
                cursor.next();
                continue;
            }

            // Only members leaving the group node contribute; members entering it are skipped
            // here.
            if (edge.source() != group.node()) {
                cursor.next();
                continue;
            }

            // Every segment of the path is switched off and given zero weight, but only those with
            // both ends set whose cell does not list the edge's target node are queued; for
            // example a segment whose cell has the target in its outgoing list is switched off yet
            // not queued.
            ArrayList list = segment.segments();
            for (int i = 0; i < list.size(); i++) {
                EdgeSegment seg = (EdgeSegment) list.get(i);
                Cell node = seg.node();
                seg.setActive(false);
                seg.setWeight(0.0);
                if (!containsEdge(node, edge.target())
                        && seg.from() != null
                        && seg.to() != null) {
                    // Set.add returns false for a segment queued earlier, which keeps the list
                    // free of repeats.
                    if (queuedSegments.add(seg)) {
                        pendingSegments.add(seg);
                    }
                }
            }

            cursor.next();
        }
    }

    /**
     * Returns true when the given node is in the cell's outgoing list or, failing that, in its
     * incoming list; a cell without a list counts as not containing it.
     */
    private boolean containsEdge(Cell node, Node target) {
        List outgoing = outgoingEdges(node);
        if (outgoing == null || !outgoing.contains(target)) {
            List incoming = incomingEdges(node);
            return incoming != null && incoming.contains(target);
        }
        return true;
    }


    private List incomingEdges(Cell node) {
        // Both accessors cast the value stored on the cell to a List; containsEdge treats a null
        // result as an empty list.
        return (List)node.get(DataKeys.INCOMING);
    }


    private List outgoingEdges(Cell node) {
        return (List)node.get(DataKeys.OUTGOING);
    }


    /**
     * Prepares the carrier edge of a group before routing: its non-source end accepts any side,
     * the members' candidate ports at the end touching the hub or node are gathered and removed
     * from the members, and one of them is set on the carrier's source end.
     */
    private static void planBundleEdges(LayoutContext context,
                                        PortMap map, PortGroup group) {
        Edge edge = group.edge();
        // The third argument selects the end, true for the source end as in the member loop below;
        // here the target end gets the single any-side port.
        map.setPorts(edge, unitPortList(), false);

        ArrayList list = new ArrayList();
        EdgeCursor cursor = group.edges().cursor();
        while (cursor.ok()) {
            Edge next = cursor.edge();
            ObstacleQuery obstacles = context.obstacleOf(next);
            // A member counts at its source end when it starts at the hub or at the group node;
            // otherwise its target end is read and cleared.
            boolean atSource = next.source() == group.hubNode()
                    || next.source() == group.node();
            // The candidates are read before the member's own ports and constraint at that end are
            // cleared, so they end up only on the carrier.
            list.addAll(obstacles.portsFor(atSource));
            map.setPorts(next, (Collection)null, atSource);
            map.setConstraint(next, (PortConstraint)null, atSource);
            cursor.next();
        }

        // No member had candidates: the carrier keeps only the any-side port from above.
        if (list.isEmpty()) {
            return;
        }

        // a fixed port on a known side wins at once; otherwise the last port on a
        // known side, and only then a port that may lie on any side (255)
        Port port = null;
        // Holds the best any-side candidate: a fixed one replaces it, otherwise the first one met
        // is kept; for candidates A (any side), B (known side, not fixed), C (any side, fixed) the
        // loop ends with port B and slot C, so B is used.
        Port slot = null;
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Port next = (Port) iterator.next();
            boolean free = next.side() == 255;
            if (next.isFixed() && !free) {
                port = next;
                break;
            }
            if (free) {
                if (next.isFixed() || slot == null) {
                    slot = next;
                }
            } else {
                port = next;
            }
        }
        if (port == null) {
            port = slot;
        }
        if (port == null) {
            return;
        }

        // The chosen port becomes the only candidate at the carrier's source end.
        ArrayList list2 = new ArrayList(1);
        list2.add(port);
        map.setPorts(edge, list2, true);
    }


    @Override
    protected void collectPendingSegments(List list) {
        // Hands over segments only when a group is current, the current edge is not a self-loop,
        // the group's hub is the root from the options and, in strict mode, the group is anchored.
        if (!enabled || currentBundle == null || !reversed) {
            return;
        }
        LayoutPass pass = pass();
        if (currentBundle.hubNode() != pass.context().options().root()) {
            return;
        }
        boolean strict = pass.context().settings().isStrict();
        if (!currentBundle.isAnchored() && strict) {
            return;
        }

        for (int i = 0; i < pendingSegments.size(); i++) {
            EdgeSegment seg = (EdgeSegment) pendingSegments.get(i);
            Cell node = seg.node();
            boolean placed = pass.isPlaced(node);
            boolean fin = pass.isFinal(node);
            // Outside strict mode a segment is handed over only when its cell is neither placed
            // nor final; strict mode also hands it over when the cell lacks either, so a placed
            // but not final cell counts only in strict mode.
            if ((!placed && !fin) || (strict && (!placed || !fin))) {
                // Each handed-over segment is switched off again, since the segments stay in
                // pendingSegments and can be handed over on a later call too.
                seg.setActive(false);
                seg.setWeight(0.0);
                list.add(seg);
            }
        }
    }


    @Override
    protected void reset() {
        // The collections become null, so setUp must run before the hooks use them again.
        super.reset();
        currentBundle = null;
        pendingSegments = null;
        queuedSegments = null;
    }


    /**
     * Gathers each member's path segment, preferring the pass's edge segments over its node edges,
     * then clusters members whose first segments coincide and runs the split tasks for every
     * cluster of two or more.
     */
    private void addBundleSegments(LayoutPass pass, PortGroup group) {
        Boundary boundary = context().routingGraph().boundary();
        // The size of the pending edges only sets the initial capacity.
        ArrayList edges = new ArrayList(pass.pendingEdges().size());
        EdgeCursor cursor = group.edges().cursor();
        while (cursor.ok()) {
            Edge edge = cursor.edge();
            PathSegment segment = pass.edgeSegments().segmentFor(edge);
            if (segment == null) {
                segment = pass.nodeEdges().segmentFor(edge);
            }
            if (segment != null) {
                edges.add(new EdgeCandidate(edge, segment));
            }
            cursor.next();
        }

        while (!edges.isEmpty()) {
            // Each round takes the first remaining candidate as root; the root always joins its
            // own cluster.
            EdgeSegment root = null;
            ArrayList nodeEdges = new ArrayList(edges.size());
            ArrayList processed = new ArrayList(edges.size());

            for (int i = 0; i < edges.size(); i++) {
                EdgeCandidate candidate = (EdgeCandidate) edges.get(i);
                EdgeSegment head = candidate.segmentList.segmentAt(0);
                if (root == null) {
                    root = head;
                    processed.add(candidate);
                    nodeEdges.add(pass.nodeEdges().edgesFor(candidate.edge));
                } else {
                    // A candidate joins when its first segment equals the root's, or lies on the
                    // same cell and side with overlapping start; when the shared side is null the
                    // overlap test is skipped, so any head on the root's cell with a null side
                    // joins.
                    boolean join = root.equals(head)
                            || (root.node().equals(head.node())
                                    && root.side() == head.side()
                                    && (root.side() == null || root.from().overlaps(head.from())));
                    if (join) {
                        nodeEdges.add(pass.nodeEdges().edgesFor(candidate.edge));
                        processed.add(candidate);
                    }
                }
            }

            // A cluster of one member needs no splitting.
            if (nodeEdges.size() > 1) {
                PointList tasks = new PointList();
                tasks.add(new SplitTask(nodeEdges, 0, boundary));
                // Tasks are processed front first; each task's result is appended to the queue,
                // and the loop runs until the queue is empty.
                while (!tasks.isEmpty()) {
                    PointList points = ((SplitTask) tasks.remove(0)).result();
                    if (points.size() > 0) {
                        tasks.appendAll(points);
                    }
                }
            }

            // Every remaining candidate joined this round, so nothing is left to cluster.
            if (edges.size() == processed.size()) {
                edges.clear();
                break;
            }
            // EdgeCandidate keeps identity equality, so this removes exactly the clustered objects
            // and the list shrinks by at least the root each round.
            edges.removeAll(processed);
        }
    }


    /**
     * Runs addBundleSegments once per valid, incomplete group found among the pending edges; the
     * set stops a group with several pending members from being processed twice.
     */
    protected void scanBundles(LayoutPass pass) {
        if (!enabled) {
            return;
        }
        PortMap state = context().portMap();
        Set processed = new HashSet();

        EdgeCursor cursor = pass.pendingEdges();
        while (cursor.ok()) {
            PortGroup group = state.groupOf(cursor.edge());
            if (group != null && group.isValid()
                    && !group.isComplete() && processed.add(group)) {
                addBundleSegments(pass, group);
            }
            cursor.next();
        }
    }


    /**
     * For the group's carrier edge, copies side ports onto every member; for any other member of
     * the current group, switches off its path segments and queues those whose cells are still
     * open.
     */
    protected void applyBundleRoute(LayoutPass pass) {
        if (!enabled || currentBundle == null) {
            return;
        }
        Edge edge = pass.currentEdge();
        PathSegment segment = pass.edgeSegments().segmentFor(edge);
        if (segment == null) {
            return;
        }

        if (currentBundle.edge() == edge) {
            // The side of the carrier path's last segment decides which side ports the members
            // get.
            Side side = segment.segmentAt(segment.count() - 1).side();
            EdgeCursor cursor = currentBundle.edges().cursor();
            while (cursor.ok()) {
                Edge next = cursor.edge();
                // Members leaving the hub have their bends replaced by the side ports; members
                // entering it get the ports appended after their existing bends.
                boolean reverse = next.source() == currentBundle.hubNode();
                List points = sidePoints(next, side);
                EdgeRoute route = pass.routeOf(next);
                if (reverse) {
                    route.setBends(points);
                } else {
                    route.appendBends(points);
                }
                cursor.next();
            }
            // The carrier's own segments are neither switched off nor queued.
            return;
        }

        boolean strict = pass.settings().isStrict();
        ArrayList list = segment.segments();
        for (int i = 0; i < list.size(); i++) {
            EdgeSegment seg = (EdgeSegment)list.get(i);
            Cell node = seg.node();
            seg.setActive(false);
            seg.setWeight(0.0);
            boolean placed = pass.isPlaced(node);
            boolean fin = pass.isFinal(node);
            // This skip test is the exact negation of the hand-over test in
            // collectPendingSegments, so both hooks agree on which cells still count as open.
            if ((placed || fin) && (!strict || (placed && fin))) {
                continue;
            }
            // Segments missing an end are switched off but never queued; the set drops segments
            // already in the list.
            if (seg.from() != null
                    && seg.to() != null
                    && queuedSegments.add(seg)) {
                pendingSegments.add(seg);
            }
        }
    }


    /**
     * Builds three ports for a side: the first with zero offset, the other two with the edge's
     * spacing size as offset; TOP gives codes 1, 4, 8, RIGHT 4, 1, 2, BOTTOM 2, 4, 8 and LEFT 8,
     * 1, 2. Any other side value, null included, gives an empty list.
     */
    private List sidePoints(Edge edge, Side side) {
        List list = new ArrayList();
        double width = context().portMap().infoOf(edge).spacing().size();
        if (side == Side.TOP) {
            list.add(Port.create(0.0, 0.0, 1, 0.0));
            list.add(Port.create(0.0, 0.0, 4, width));
            list.add(Port.create(0.0, 0.0, 8, width));
        }
        if (side == Side.RIGHT) {
            list.add(Port.create(0.0, 0.0, 4, 0.0));
            list.add(Port.create(0.0, 0.0, 1, width));
            list.add(Port.create(0.0, 0.0, 2, width));
        }
        if (side == Side.BOTTOM) {
            list.add(Port.create(0.0, 0.0, 2, 0.0));
            list.add(Port.create(0.0, 0.0, 4, width));
            list.add(Port.create(0.0, 0.0, 8, width));
        }
        if (side == Side.LEFT) {
            list.add(Port.create(0.0, 0.0, 8, 0.0));
            list.add(Port.create(0.0, 0.0, 1, width));
            list.add(Port.create(0.0, 0.0, 2, width));
        }
        return list;
    }


    /**
     * One port at the origin with side code 255, which the comment in planBundleEdges reads as any
     * side.
     */
    private static List unitPortList() {
        ArrayList list = new ArrayList();
        list.add(Port.create(0.0, 0.0, 255, 0.0));
        return list;
    }


    /**
     * Per node, groups the out- and in-edges by their group id at the end touching that node,
     * splits each repeated id into free and anchored members and either turns short free groups
     * into plain port keys or builds bundles; bundles that pass canRoute get a hub, others
     * entering the node are committed back.
     */
    static void routeBundles(LayoutGraph graph, BalloonModel model,
                             RouterSetup context, PortMap portMap,
                             EdgeMap bindingMap) {
        ArrayList bundles = new ArrayList();
        Node[] nodes = graph.getNodeArray();

        for (int i = 0; i < nodes.length; i++) {
            Node node = nodes[i];
            // keys keeps the first-seen order of ids, grouped maps an id to its edges, and targets
            // collects ids seen at least twice at this node.
            ArrayList keys = new ArrayList();
            HashMap grouped = new HashMap();
            HashSet targets = new HashSet();
            EdgeCursor cursor = node.outEdges();
            while (cursor.ok()) {
                Edge edge = cursor.edge();
                Object key = portMap.groupIdOf(edge, true);
                if (key != null) {
                    if (!grouped.containsKey(key)) {
                        grouped.put(key, new EdgeList());
                        keys.add(key);
                    } else {
                        // A second edge with the same id marks it as repeated; for two out-edges
                        // with id K, the first puts K into grouped and keys, the second puts K
                        // into targets.
                        targets.add(key);
                    }
                    ((EdgeList)grouped.get(key)).add(edge);
                }
                cursor.next();
            }

            cursor = node.inEdges();
            while (cursor.ok()) {
                Edge edge = cursor.edge();
                Object key = portMap.groupIdOf(edge, false);
                if (key != null) {
                    // A self-loop with the same id at both ends was already listed by the out-edge
                    // pass, so it only marks the id as repeated instead of being listed twice.
                    if (edge.isSelfLoop() && key.equals(portMap.groupIdOf(edge, true))) {
                        targets.add(key);
                    } else {
                        if (!grouped.containsKey(key)) {
                            grouped.put(key, new EdgeList());
                            keys.add(key);
                        } else {
                            targets.add(key);
                        }
                        ((EdgeList)grouped.get(key)).add(edge);
                    }
                }
                cursor.next();
            }

            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                // An id carried by a single edge end at this node forms no group.
                if (!targets.contains(key)) {
                    continue;
                }

                EdgeList list = (EdgeList)grouped.get(key);
                EdgeList free = new EdgeList();
                EdgeList anchored = new EdgeList();
                EdgeCursor c = list.cursor();
                while (c.ok()) {
                    Edge edge = c.edge();
                    // Without a binding map every member counts as free; a binding to another node
                    // also leaves the edge free.
                    PortBinding binding = bindingMap != null
                            ? (PortBinding)bindingMap.get(edge)
                            : null;
                    if (binding != null && binding.node() == node) {
                        anchored.add(edge);
                    } else {
                        free.add(edge);
                    }
                    c.next();
                }

                if (free.size() > 1) {
                    // Each end is checked on its own, so a self-loop whose ends both carry the id
                    // has both converted.
                    if (withinLimit(free, graph, portMap)) {
                        // all edges are short: their group ids become plain port keys
                        c = free.cursor();
                        while (c.ok()) {
                            Edge edge = c.edge();
                            Object key2 = portMap.groupIdOf(edge, true);
                            if (key.equals(key2)) {
                                portMap.setGroupId(edge, null, true);
                                portMap.setKey(edge, key2, true);
                            }
                            key2 = portMap.groupIdOf(edge, false);
                            if (key.equals(key2)) {
                                portMap.setGroupId(edge, null, false);
                                portMap.setKey(edge, key2, false);
                            }
                            c.next();
                        }
                    } else {
                        // Null when no free member is assigned in the port map; such a list yields
                        // no bundle.
                        PortGroup group = createBundle(
                            portMap, node, free, false, false, key);
                        if (group != null) {
                            bundles.add(group);
                        }
                    }
                }

                if (anchored.size() > 1) {
                    PortGroup group = createBundle(
                        portMap, node, anchored, true, false, key);
                    if (group != null) {
                        bundles.add(group);
                    }
                }
            }
        }

        ArrayList active = new ArrayList();
        Iterator iterator = bundles.iterator();
        while (iterator.hasNext()) {
            PortGroup group = (PortGroup)iterator.next();
            // Groups that fail canRoute and whose first member enters the node are folded back
            // into plain edges; failing groups whose first member leaves the node stay registered
            // without a hub.
            if (canRoute(group, portMap, model, graph, bindingMap)) {
                active.add(group);
            } else if (isTargetOf(group.edges().firstEdge(), group.node())) {
                commitBundle(group, portMap);
            }
        }

        if (active.isEmpty()) {
            return;
        }
        // One router serves every active group, and locked edges are restored only once all groups
        // are placed.
        OrthogonalEdgeRouter router = new OrthogonalEdgeRouter(graph, model, context);
        iterator = active.iterator();
        while (iterator.hasNext()) {
            PortGroup group = (PortGroup)iterator.next();
            placeBundle(graph, context, portMap, group, router, bindingMap);
        }
        router.restoreLockedEdges(graph);
    }


    /**
     * True when no edge's gap exceeds 150: the gap is the distance between the boxes of its end
     * nodes minus both offsets of its info, if any; boxes 180 apart with offsets 20 and 15 give
     * 145, which passes. An empty list passes.
     */
    private static boolean withinLimit(EdgeList list,
                                       LayoutGraph graph, PortMap portMap) {
        double limit = 150.0;
        EdgeCursor cursor = list.cursor();
        while (cursor.ok()) {
            Edge edge = cursor.edge();
            double distance = LayoutTool.boxOf(graph, edge.source())
                    .distanceTo(LayoutTool.boxOf(graph, edge.target()));
            EdgeInfo info = portMap.infoOf(edge);
            if (info != null) {
                distance -= info.firstOffset();
                distance -= info.secondOffset();
            }
            if (distance > limit) {
                return false;
            }
            cursor.next();
        }
        return true;
    }


    /**
     * For each member, a copy of its current info receives the swapped offsets and bends through
     * moveEdge and is then stored back, so the copy must be taken before moveEdge runs.
     */
    private static void commitBundle(PortGroup group, PortMap portMap) {
        EdgeCursor cursor = group.edges().cursor();
        while (cursor.ok()) {
            Edge edge = cursor.edge();
            EdgeInfo old = portMap.infoOf(edge).copy();
            moveEdge(edge, group, old, portMap);
            portMap.setInfo(edge, old);
            cursor.next();
        }
    }


    /**
     * Takes the edge out of the port map registration, the given group and its partner group, then
     * writes the edge's current offsets into info with ends swapped: first 12 and second 30 become
     * first 30 and second 12.
     */
    private static void moveEdge(Edge edge, PortGroup target, EdgeInfo info,
                                 PortMap portMap) {
        portMap.unregister(edge);
        target.removeEdge(edge);
        PortGroup other = portMap.partnerOf(edge);
        if (other != null) {
            other.removeEdge(edge);
        }

        // the offsets are taken over with their ends swapped
        EdgeInfo current = portMap.infoOf(edge);
        info.setSecondOffset(current.firstOffset());
        info.setFirstOffset(current.secondOffset());

        // Nonempty bends are copied into a new point list as the info's path; otherwise the path
        // in info is left as it was.
        List bends = current.bends();
        if (bends != null && !bends.isEmpty()) {
            PointList list = new PointList();
            Iterator iterator = bends.iterator();
            while (iterator.hasNext()) {
                list.append(iterator.next());
            }
            info.setPath(list);
        }
    }


    /**
     * True means the group is routed with a hub. Anchored groups always pass; at a root node a
     * blocked member makes the group pass; otherwise it passes as soon as one member is bound,
     * unassigned, shares its opposite node with an earlier member, meets the node at a different
     * end than the first member, or belongs to another group. Two assigned, unbound edges from the
     * node to distinct targets give false.
     */
    private static boolean canRoute(PortGroup group, PortMap portMap,
                                    BalloonModel model, LayoutGraph graph,
                                    EdgeMap bindingMap) {
        if (group.isAnchored()) {
            return true;
        }
        Node node = group.node();
        if (model.isRoot(node)) {
            EdgeCursor cursor = group.edges().cursor();
            while (cursor.ok()) {
                Edge next = cursor.edge();
                if (isBlocked(next, node, graph.nodeBounds(node), portMap)) {
                    return true;
                }
                cursor.next();
            }
        }

        Edge edge = group.edges().firstEdge();
        boolean source = isSourceOf(edge, node);
        HashSet ports = new HashSet();
        EdgeCursor cursor = group.edges().cursor();
        while (cursor.ok()) {
            Edge next = cursor.edge();
            if (bindingMap != null && bindingMap.get(next) != null) {
                return true;
            }
            if (!portMap.isAssigned(next)) {
                return true;
            }
            // HashSet.add returns false when an earlier member already reached the same opposite
            // node.
            if (!ports.add(next.opposite(node))) {
                return true;
            }
            if ((source && !isSourceOf(next, node))
                    || (!source && !isTargetOf(next, node))
                    || portMap.groupOf(next) != group) {
                return true;
            }
            cursor.next();
        }
        return false;
    }


    /**
     * True only when the edge has candidate ports at the end touching the node and every one of
     * them passes PortChecker.check; no candidates gives false.
     */
    private static boolean isBlocked(Edge edge, Node node,
                                     Offset bounds, PortMap portMap) {
        ObstacleQuery obstacles = portMap.queryOf(edge);
        boolean source = isSourceOf(edge, node);
        List ports = obstacles.portsOf(source);
        if (ports == null || ports.isEmpty()) {
            return false;
        }
        Iterator iterator = ports.iterator();
        while (iterator.hasNext()) {
            Port port = (Port) iterator.next();
            if (!PortChecker.check(bounds, obstacles, port, source)) {
                return false;
            }
        }
        return true;
    }


    private static boolean isSourceOf(Edge edge, Node node) {
        return edge.source() == node;
    }


    private static boolean isTargetOf(Edge edge, Node node) {
        return edge.target() == node;
    }


    /**
     * The horizontal axis wins only when its difference is strictly larger, so ties go vertical:
     * start (0,0) to end (10,3) gives 4, to (-10,3) gives 8, to (3,10) gives 2, to (3,-10) gives
     * 1.
     */
    private static byte directionBetween(Point start, Point end) {
        if (Math.abs(start.y() - end.y()) < Math.abs(start.x() - end.x())) {
            return start.x() < end.x() ? (byte) 4 : (byte) 8;
        }
        return start.y() < end.y() ? (byte) 2 : (byte) 1;
    }


    /**
     * Same per-node grouping as routeBundles, but by port key; a key for which the collector finds
     * one shared port gets that port on its members instead of a bundle, and every other repeated
     * key becomes free and anchored bundles that are all placed, with no canRoute filter.
     */
    static void routeAll(LayoutGraph graph, BalloonModel model,
                         RouterSetup context, PortMap portMap,
                         EdgeMap bindingMap) {
        DataMap dataMap = graph.dataMap(LayoutKeys.PORT_BINDINGS);
        RoutingCollector collector = new RoutingCollector(context, dataMap);
        ArrayList bundles = new ArrayList();
        Node[] nodes = graph.getNodeArray();

        for (int i = 0; i < nodes.length; i++) {
            Node node = nodes[i];
            ArrayList keys = new ArrayList();
            HashMap grouped = new HashMap();
            HashSet targets = new HashSet();

            EdgeCursor cursor = node.outEdges();
            while (cursor.ok()) {
                Edge edge = cursor.edge();
                Object key = portMap.keyOf(edge, true);
                if (key != null) {
                    if (!grouped.containsKey(key)) {
                        grouped.put(key, new EdgeList());
                        keys.add(key);
                    } else {
                        targets.add(key);
                    }
                    ((EdgeList)grouped.get(key)).add(edge);
                }
                cursor.next();
            }

            cursor = node.inEdges();
            while (cursor.ok()) {
                Edge edge = cursor.edge();
                Object key = portMap.keyOf(edge, false);
                if (key != null) {
                    if (edge.isSelfLoop() && key.equals(portMap.keyOf(edge, true))) {
                        targets.add(key);
                    } else {
                        if (!grouped.containsKey(key)) {
                            grouped.put(key, new EdgeList());
                            keys.add(key);
                        } else {
                            targets.add(key);
                        }
                        ((EdgeList)grouped.get(key)).add(edge);
                    }
                }
                cursor.next();
            }

            Iterator iterator = keys.iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                if (!targets.contains(key)) {
                    continue;
                }

                EdgeList list = (EdgeList)grouped.get(key);
                // A non-null port means one port can serve all edges of this key.
                Port port = collector.route(list, node, graph, portMap, key);
                if (port != null) {
                    // one shared port serves all edges of this key; no bundle is built
                    Collection ports = new PointList();
                    ports.add(port);
                    EdgeCursor c = list.cursor();
                    while (c.ok()) {
                        Edge edge = c.edge();
                        if (portMap.isAssigned(edge)) {
                            // An out-edge whose source key matches gets the port at its source;
                            // all other members get it at their target; a self-loop matching at
                            // both ends gets it at both ends.
                            boolean source = edge.source() == node
                                    && key.equals(portMap.keyOf(edge, true));
                            portMap.setConstraint(edge, (PortConstraint)null, source);
                            portMap.setPorts(edge, ports, source);
                            if (source && edge.target() == node
                                    && key.equals(portMap.keyOf(edge, false))) {
                                portMap.setConstraint(edge, (PortConstraint)null, false);
                                portMap.setPorts(edge, ports, false);
                            }
                        }
                        c.next();
                    }
                    continue;
                }

                EdgeList free = new EdgeList();
                EdgeList anchored = new EdgeList();
                EdgeCursor c = list.cursor();
                while (c.ok()) {
                    Edge edge = c.edge();
                    PortBinding binding = bindingMap != null
                            ? (PortBinding)bindingMap.get(edge)
                            : null;
                    if (binding != null && binding.node() == node) {
                        anchored.add(edge);
                    } else {
                        free.add(edge);
                    }
                    c.next();
                }

                // createBundle registers a group even for a single edge, but only lists of two or
                // more are placed.
                PortGroup group = createBundle(portMap, node, free, false, true, key);
                if (group != null && free.size() > 1) {
                    bundles.add(group);
                }

                group = createBundle(portMap, node, anchored, true, true, key);
                if (group != null && anchored.size() > 1) {
                    bundles.add(group);
                }
            }
        }

        if (bundles.isEmpty()) {
            return;
        }
        OrthogonalEdgeRouter router = new OrthogonalEdgeRouter(graph, model, context);
        Iterator iterator = bundles.iterator();
        while (iterator.hasNext()) {
            PortGroup group = (PortGroup)iterator.next();
            placeBundle(graph, context, portMap, group, router, bindingMap);
        }
        router.restoreLockedEdges(graph);
    }


    /**
     * Returns null for an empty list or one with no assigned edge, and otherwise registers and
     * returns a new group; the loop stops at the first assigned edge.
     */
    private static PortGroup createBundle(PortMap portMap, Node node,
                                          EdgeList list, boolean anchored,
                                          boolean force, Object key) {
        if (list.isEmpty()) {
            return null;
        }
        boolean active = false;
        EdgeCursor cursor = list.cursor();
        while (cursor.ok()) {
            Edge edge = cursor.edge();
            active = portMap.isAssigned(edge);
            if (active) {
                break;
            }
            cursor.next();
        }
        if (!active) {
            return null;
        }
        PortGroup group = new PortGroup(node, list, anchored, force, key, portMap);
        portMap.register(group);
        return group;
    }


    /**
     * Members not assigned in the port map, kept in group order.
     */
    private static EdgeList freeEdges(PortGroup group, PortMap portMap) {
        EdgeList list = new EdgeList();
        EdgeCursor cursor = group.edges().cursor();
        while (cursor.ok()) {
            Edge edge = cursor.edge();
            if (!portMap.isAssigned(edge)) {
                list.add(edge);
            }
            cursor.next();
        }
        return list;
    }


    /**
     * Creates the hub for one group: finds the points all relevant member routes share, puts the
     * hub at the last of them, reconnects assigned members to the hub with offsets reduced by the
     * first leg, and links node and hub by the carrier edge.
     */
    private static void placeBundle(LayoutGraph graph, RouterSetup context,
                                    PortMap portMap, PortGroup group,
                                    OrthogonalEdgeRouter router,
                                    EdgeMap bindingMap) {
        EdgeList free = freeEdges(group, portMap);
        // When no member is assigned the group gets no hub.
        if (free.size() == group.edges().size()) {
            return;
        }

        LayoutSpec spec = context.options().spec();
        CostModel costModel = spec instanceof CostModel ? (CostModel)spec : null;

        Node node = group.node();
        EdgeList members = group.edges();
        // Largest offset among assigned members at the ends touching the group; source offsets of
        // 8 and 20 give 20.
        double offset = 0.0;
        EdgeCursor cursor = members.cursor();
        while (cursor.ok()) {
            Edge edge = cursor.edge();
            if (portMap.isAssigned(edge)) {
                EdgeInfo info = portMap.infoOf(edge);
                if (group.isAtSource(edge)) {
                    offset = Math.max(offset, info.firstOffset());
                }
                if (group.isAtTarget(edge)) {
                    offset = Math.max(offset, info.secondOffset());
                }
            }
            cursor.next();
        }
        // 255: any side, unless a direction is found below
        int side = 255;

        List points;

        if (!free.isEmpty()) {
            points = new ArrayList();
            // Common start of the free members' current routes, each oriented to begin at the
            // group's end.
            List routed = pointsOf(group, new UnroutedEdges(graph, portMap));
            Offset limit = computeRegion(group, graph, bindingMap);
            // The shared start is not used when it has at most two points, when its first leg is
            // shorter than the largest offset, or when bound nodes restrict the hub to a region.
            if (routed.size() <= 2 || spanOf(routed) < offset || limit != null) {
                double closest = Double.MAX_VALUE;
                EdgeCursor c = free.cursor();
                while (c.ok()) {
                    Edge edge = c.edge();
                    // The free member whose clamped second route point lies closest to its first
                    // wins; its first point plus either that point or an orthogonal corner toward
                    // it become the shared points, and the direction between them sets the side.
                    Point[] pts = pointsOf(edge, group, graph.routeOf(edge));
                    Point corner = clampPoint(pts[1], limit);
                    double distance = Point.distance(pts[0], corner);
                    if (distance < closest) {
                        closest = distance;
                        points.clear();
                        points.add(pts[0]);
                        if (pts.length > 2 && limit == null) {
                            points.add(corner);
                        } else {
                            points.add(Point.corner(pts[0], corner));
                        }
                        side = directionBetween(pts[0], corner);
                    }
                    c.next();
                }
            } else {
                // take the common start of the routes, but not far away from the node
                int count = Math.min(4, routed.size() - 1);
                Offset region = graph.nodeBounds(node);
                Offset insets = new Offset(
                    region.x() - 100.0,
                    region.y() - 100.0,
                    region.width() + 200.0,
                    region.height() + 200.0);
                Iterator iterator = routed.iterator();
                while (iterator.hasNext() && points.size() < count) {
                    Point point = (Point) iterator.next();
                    // After the first two points, a point outside the node bounds grown by 100 on
                    // each side ends the shared part.
                    if (points.size() >= 2 && !insets.contains(point)) {
                        break;
                    }
                    points.add(point);
                }
            }
        } else {
            // With every member assigned, the shared part is the common start of their stored
            // bends.
            points = pointsOf(group, new RoutedPathLookup(portMap));
        }

        Point joint;
        if (points.isEmpty()) {
            // No shared points: the router computes the hub position itself.
            joint = router.routeEdge(group, graph, portMap, offset);
        } else {
            // Member bends are trimmed by the full shared list before the last point is removed to
            // become the hub position.
            assignPorts(portMap, group, points);
            joint = (Point)points.remove(points.size() - 1);
        }

        Node newNode = portMap.createNode(joint);
        router.applyRoute(newNode, graph, costModel);
        group.setHubNode(newNode);

        // Length of the first remaining leg, or 0 when fewer than two points remain; it is taken
        // off each member's offset below.
        double span = spanOf(points);
        PointList portList = new PointList();
        portList.add(Port.create(0.0, 0.0, side));

        cursor = members.cursor();
        while (cursor.ok()) {
            Edge edge = cursor.edge();
            if (portMap.isAssigned(edge)) {
                EdgeInfo old = portMap.infoOf(edge);
                EdgeInfo info = old.copy();

                if (group.isAtSource(edge)) {
                    graph.reconnect(edge, newNode, edge.target());
                    // Offsets shrink by the span but not below 0 and are 0 when every member is
                    // assigned; 30 with span 12 leaves 18 and sets the side port, span 40 leaves 0
                    // and sets no port.
                    double offset1 = free.isEmpty()
                            ? 0.0 : Math.max(0.0, old.firstOffset() - span);
                    info.setFirstOffset(offset1);
                    if (offset1 > 0.0) {
                        portMap.setPorts(edge, portList, true);
                    }
                    // A member at both ends of the group, such as a self-loop, also has its target
                    // moved to the hub.
                    if (group.isAtTarget(edge)) {
                        graph.reconnect(edge, edge.source(), newNode);
                        offset1 = free.isEmpty()
                                ? 0.0 : Math.max(0.0, old.secondOffset() - span);
                        info.setSecondOffset(offset1);
                        if (offset1 > 0.0) {
                            portMap.setPorts(edge, portList, false);
                        }
                    }
                } else {
                    graph.reconnect(edge, edge.source(), newNode);
                    double offset1 = free.isEmpty()
                            ? 0.0 : Math.max(0.0, old.secondOffset() - span);
                    // A member of this group has its offsets swapped through moveEdge and then
                    // gets the reduced target offset as its first offset and the port at its
                    // source end; a member of another group keeps the reduced offset and port at
                    // its target end.
                    if (portMap.groupOf(edge) == group) {
                        moveEdge(edge, group, info, portMap);
                        info.setFirstOffset(offset1);
                        if (offset1 > 0.0) {
                            portMap.setPorts(edge, portList, true);
                        }
                    } else {
                        info.setSecondOffset(offset1);
                        if (offset1 > 0.0) {
                            portMap.setPorts(edge, portList, false);
                        }
                    }
                }
                portMap.setInfo(edge, info);
            }
            cursor.next();
        }

        // Carrier from the group node to the hub; with free members its route is the shared points
        // followed by the hub's center.
        Edge link = portMap.createEdge(node, newNode);
        if (free.isEmpty()) {
            portMap.setFlag(link, true);
        } else {
            portMap.setFlag(link, false);
            PointList bends = new PointList(points);
            bends.add(graph.centerOf(newNode));
            graph.setRoute(link, bends);
        }
        group.setCarrier(link);
        portMap.register(link, group);

        if (free.isEmpty()) {
            // With every member assigned, the carrier takes the first member's info with the
            // largest offset, fixed 10 by 5 spacing, and centering only for anchored groups.
            EdgeInfo info = context.infoFor(members.firstEdge()).copy();
            info.setFirstOffset(offset);
            info.setCentered(group.isAnchored());
            info.spacing().setWidth(10.0);
            info.spacing().setHeight(5.0);
            if (points.isEmpty()) {
                info.setBends((List)null);
                // No shared points: the carrier gets no bends and side code 3.
                info.setSide((byte)3);
            } else {
                info.setBends(points);
            }
            portMap.setInfo(link, info);

            // An anchored group's binding moves to the carrier: the carrier is bound to the node
            // and each member's binding is cleared.
            if (group.isAnchored()) {
                bindingMap.set(link, new PortBinding(node));
                cursor = group.edges().cursor();
                while (cursor.ok()) {
                    bindingMap.set(cursor.edge(), null);
                    cursor.next();
                }
            }
        }
    }


    /**
     * Distance between the first two points, 0 for fewer than two; (0,0) and (3,4) give 5.
     */
    private static double spanOf(List points) {
        if (points.size() < 2) {
            return 0.0;
        }
        return Point.distance((Point)points.get(0), (Point)points.get(1));
    }


    /**
     * A null region or a point inside it returns the same point; otherwise each coordinate is
     * clamped to the region's edges, so region x 0 to 10 turns x 15 into 10.
     */
    private static Point clampPoint(Point point, Offset region) {
        if (region == null || region.contains(point)) {
            return point;
        }
        double x = point.x();
        if (x < region.x()) {
            x = region.x();
        } else if (x > region.x() + region.width()) {
            x = region.x() + region.width();
        }
        double y = point.y();
        if (y < region.y()) {
            y = region.y();
        } else if (y > region.y() + region.height()) {
            y = region.y() + region.height();
        }
        return new Point(x, y);
    }


    /**
     * Reads the node's insets from the graph data map under the path decomposer's key; AWT insets
     * are wrapped as margins, any other value is cast, and a missing map gives null.
     */
    private static Margins insetsOf(Node node, LayoutGraph graph) {
        DataMap map = graph.dataMap(PathDecomposer.INSETS_KEY);
        if (map == null) {
            return null;
        }
        if (map.get(node) instanceof Insets) {
            return new Margins((Insets)map.get(node));
        }
        return (Margins)map.get(node);
    }


    /**
     * Node bounds shrunk by its insets: 100 wide at x 0 with left 10 and right 5 becomes x 10,
     * width 85.
     */
    private static Offset getBounds(Node node, LayoutGraph graph) {
        Offset source = graph.nodeBounds(node);
        Margins insets = insetsOf(node, graph);
        if (insets == null) {
            return source;
        }
        return new Offset(
            source.x + insets.left,
            source.y + insets.top,
            source.width - insets.left - insets.right,
            source.height - insets.top - insets.bottom);
    }


    /**
     * Null for anchored groups, without a binding map, or when no member is bound; otherwise the
     * intersection of the inset-shrunk bounds of the bound nodes, so x ranges 0 to 100 and 50 to
     * 150 give 50 to 100.
     */
    private static Offset computeRegion(PortGroup group, LayoutGraph graph,
                                        DataMap bindingMap) {
        if (group.isAnchored() || bindingMap == null) {
            return null;
        }
        // intersection of the bounds of all bound nodes
        double left = -1.7976931348623157E308;
        double right = Double.MAX_VALUE;
        double top = -1.7976931348623157E308;
        double bottom = Double.MAX_VALUE;

        EdgeCursor cursor = group.edges().cursor();
        while (cursor.ok()) {
            PortBinding binding = (PortBinding)bindingMap.get(cursor.edge());
            if (binding != null) {
                Offset bounds = getBounds(binding.node(), graph);
                left = Math.max(left, bounds.x());
                top = Math.max(top, bounds.y());
                right = Math.min(right, bounds.x() + bounds.width());
                bottom = Math.min(bottom, bounds.y() + bounds.height());
            }
            cursor.next();
        }

        if (left > -1.7976931348623157E308) {
            return new Offset(left, top, right - left, bottom - top);
        }
        return null;
    }


    /**
     * Orients each assigned member's bends to start at the group's end and keeps only the points
     * past the shared list: with 5 bends and 2 shared points, a member leaving the group node
     * keeps oriented indices 2 to 4, any other member keeps 4 down to 2. Members without bends are
     * left untouched.
     */
    private static void assignPorts(PortMap portMap, PortGroup group,
                                    List shared) {
        int i = 0;
        EdgeCursor cursor = group.edges().cursor();
        while (cursor.ok()) {
            Edge edge = cursor.edge();
            if (portMap.isAssigned(edge)) {
                EdgeInfo info = portMap.infoOf(edge);
                List bends = info.bends();
                if (bends != null && !bends.isEmpty()) {
                    Point[] points = pointsOf(edge, group, bends);
                    ArrayList list = new ArrayList();
                    if (edge.source() == group.node()) {
                        for (int j = shared.size(); j < points.length; j++) {
                            list.add(points[j]);
                        }
                    } else {
                        for (int j = points.length - 1; j >= shared.size(); j--) {
                            list.add(points[j]);
                        }
                    }
                    EdgeInfo copy = info.copy();
                    copy.setBends(list);
                    portMap.setInfo(edge, copy);
                }
            }
            cursor.next();
            i++;
        }
    }


    /**
     * Common start of the accepted members' paths, each oriented to begin at the group's end;
     * paths A,B,C,D and A,B,X give A,B. An accepted member with a null or empty path, or a
     * mismatch at the very first point, gives an empty list.
     */
    private static List pointsOf(PortGroup group, PathLookup lookup) {
        ArrayList list = new ArrayList();
        EdgeCursor cursor = group.edges().cursor();
        while (cursor.ok()) {
            Edge edge = cursor.edge();
            if (!lookup.accepts(edge)) {
                cursor.next();
                continue;
            }
            List path = lookup.listFor(edge);
            if (path == null || path.isEmpty()) {
                list.clear();
                break;
            }

            Point[] points = pointsOf(edge, group, path);
            if (list.isEmpty()) {
                for (int i = 0; i < points.length; i++) {
                    list.add(points[i]);
                }
            } else {
                // cut the common prefix at the first differing point
                for (int i = 0; i < list.size(); i++) {
                    Point point = (Point)list.get(i);
                    // A mismatch, or a path shorter than the current prefix, nulls the prefix from
                    // that index on; nulled entries are skipped by later comparisons.
                    if (point != null
                            && (i > points.length - 1 || !samePoint(point, points[i]))) {
                        for (int j = i; j < list.size(); j++) {
                            list.set(j, null);
                        }
                        break;
                    }
                }
            }

            if (!list.isEmpty() && list.get(0) == null) {
                list.clear();
                break;
            }
            cursor.next();
        }

        // Nulled entries are stripped only at the end, so indices stay aligned with the paths
        // during comparison.
        if (!list.isEmpty()) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() == null) {
                    iterator.remove();
                }
            }
        }
        return list;
    }


    /**
     * Copies the path into an array, reversed for members at the group's target end, so index 0 is
     * always the group side: path p,q,r of a target-end member becomes r,q,p.
     */
    private static Point[] pointsOf(Edge edge, PortGroup group, List path) {
        Point[] points = new Point[path.size()];
        boolean source = group.isAtSource(edge);
        int index = source ? 0 : path.size() - 1;
        Iterator iterator = path.iterator();
        while (iterator.hasNext()) {
            points[index] = (Point)iterator.next();
            if (source) {
                index++;
            } else {
                index--;
            }
        }
        return points;
    }


    private static boolean samePoint(Point a, Point b) {
        // Points match when both coordinates differ by less than 1.0e-6.
        return Math.abs(a.x() - b.x()) < 1.0e-6
                && Math.abs(a.y() - b.y()) < 1.0e-6;
    }


    /**
     * Folds each valid group back into plain edges. Every edge at the hub other than group.edge()
     * is reconnected to the group node. An edge leaving the hub gets group.edge()'s route put in
     * front of its own. Any other edge gets that route appended backwards after its own points, as
     * the route runs from the node to the hub. The hub is removed last.
     */
    static void rerouteEdges(LayoutGraph graph, PortMap portMap) {
        if (!portMap.isEnabled()) {
            return;
        }

        Iterator iterator = portMap.groups().iterator();
        while (iterator.hasNext()) {
            PortGroup group = (PortGroup)iterator.next();
            if (!group.isValid()) {
                continue;
            }

            Node node = group.node();
            Node hub = group.hubNode();
            Edge packed = group.edge();
            PointList list = graph.routeOf(packed);
            // The hub's edges are copied before the walk because reconnecting them changes the
            // hub's own edge list.
            EdgeCursor cursor = new EdgeList(hub.edges()).cursor();
            while (cursor.ok()) {
                Edge edge = cursor.edge();
                if (edge != packed) {
                    PointList current = graph.routeOf(edge);
                    if (edge.source() == hub) {
                        PointList combined = new PointList(list);
                        combined.appendAll(current);
                        graph.reconnect(edge, node, edge.target());
                        graph.setRoute(edge, combined);
                    } else {
                        // The packed route is read from its last cell backwards: route a,b,c
                        // appended to p,q gives p,q,c,b,a.
                        ListCell cell = list.lastCell();
                        while (cell != null) {
                            current.add(cell.value());
                            cell = cell.pred();
                        }
                        graph.reconnect(edge, edge.source(), node);
                        graph.setRoute(edge, current);
                    }
                }
                cursor.next();
            }
            // By now every other edge has left the hub, so removing it also drops the packed edge
            // attached to it.
            graph.removeNode(hub);
        }
    }


    /**
     * Supplies pointsOf with a path per edge and a filter; rejected edges are skipped without
     * affecting the common start.
     */
    private interface PathLookup {
        List listFor(Edge edge);

        boolean accepts(Edge edge);
    }


    /**
     * Reads stored bends from the port map for every edge; an edge without info yields null, which
     * makes pointsOf return an empty list.
     */
    private static class RoutedPathLookup implements PathLookup {
        private final PortMap state;

        RoutedPathLookup(PortMap state) {
            this.state = state;
        }


        @Override
        public List listFor(Edge edge) {
            EdgeInfo info = state.infoOf(edge);
            return info == null ? null : info.bends();
        }


        @Override
        public boolean accepts(Edge edge) {
            return true;
        }
    }


    /**
     * Reads the current graph route, accepting only edges not assigned in the port map.
     */
    private static class UnroutedEdges implements PathLookup {
        private final LayoutGraph graph;
        private final PortMap state;

        UnroutedEdges(LayoutGraph graph, PortMap state) {
            this.graph = graph;
            this.state = state;
        }


        @Override
        public List listFor(Edge edge) {
            return graph.routeOf(edge);
        }


        @Override
        public boolean accepts(Edge edge) {
            return !state.isAssigned(edge);
        }
    }


    /**
     * Pairs a member with its path segment; it keeps identity equality, which addBundleSegments
     * relies on when removing processed candidates.
     */
    private static class EdgeCandidate {
        Edge edge;
        PathSegment segmentList;

        EdgeCandidate(Edge edge, PathSegment segmentList) {
            this.edge = edge;
            this.segmentList = segmentList;
        }
    }
}
