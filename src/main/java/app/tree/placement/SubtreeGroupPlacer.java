/*
 * Lets a tree layout handle a set of nodes as one group. For each node n with n.o() above 1, the
 * nodes n.g() yields form a group with n.q().y() as representative. The constructor records the
 * groups, moves some member edges to the representative and hides the other members through a
 * y.f.z tracker. wrapPlacer wraps each sequencer in a DelegatingPlacer. Its GroupPlacement builds
 * a combined shape for a representative's group in layoutSubtree, then places the members beside
 * it and reroutes their edges in finishLayout. reset must run last: it shows hidden nodes, returns
 * moved edges, drops helper roots and restores the replaced provider.
 */
package app.tree.placement;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import y.h.bd;
import y.h.cd;
import y.h.id;
import y.h.o_2;
import y.h.r_2;

/**
 * Holds the group state shared by the collection step, the wrapped placers and reset. One instance
 * serves one graph, since the constructor collects groups from the graph it is given and all maps
 * are keyed by that graph's nodes.
 */
class SubtreeGroupPlacer
{
    /**
     * Maps the representative node of each group to the nodes of that group.
     */
    private final Map/*<Node, NodeList>*/ childGroups = new HashMap();

    /**
     * Set used to store the group nodes.
     */
    private final Set/*<Node>*/ groupNodes = new HashSet();

    /**
     * Shapes that replace the shapes of group representatives.
     */
    private final HashMap/*<Node,NodeShape>*/ shapeOverrides;

    /**
     * Marks with Boolean.TRUE each node the collection loop reached. getGroupRoot returns marked
     * nodes unchanged and replaces any other node by a neighbour. layoutSubtree calls
     * graph.b(parent, member) only for an unmarked parent.
     */
    private final Map/*<Node,Object>*/ visitedNodes;

    /**
     * Node used as substitute root for subtrees.
     */
    private y.b.y_2 rootNode;

    /**
     * All substitute roots added during collection.
     */
    private final y.b.z helperRoots = new y.b.z();

    /**
     * Maps group nodes to the offset of their placement.
     * Nodes without a mapping use the default offset.
     */
    private final Map nodeOffsets;

    /**
     * Temporarily hides group members from the graph.
     */
    private final y.f.z tracker;

    /**
     * Fallback data provider for additional properties
     */
    private y.b.k savedProvider;

    /**
     * Maps the edges from hidden group members to their own children, which leave the
     * representative during the layout, to the members they leave again.
     */
    private final Map/*<Edge,Node>*/ movedEdges = new HashMap();

    /**
     * Creates a placer for the groups of the given graph.
     * @param g the graph to lay out.
     */
    public SubtreeGroupPlacer(final bd g)
    {
        // The tracker must exist before collectGroups runs, because collection hands the gathered
        // members to it at its end.
        this.tracker = new y.f.z(g);
        this.rootNode = null;

        this.shapeOverrides = new HashMap();

        this.visitedNodes = new HashMap();
        this.nodeOffsets = new HashMap();
        // Collection runs during construction, so the graph already has moved edges, helper roots
        // and hidden members once the placer exists; reset undoes these changes.
        collectGroups(g);
    }

    y.b.f getNodeCursor()
    {
        // Exposes the tracker's d() cursor; finishLayout copies the same nodes through tracker.d()
        // so it can restore them and hide them again later.
        return tracker.d();
    }

    y.b.ab getEdgeCursor()
    {
        return tracker.j();
    }

    /**
     * Never returns null. When n.i() is null, when it has no provider under
     * NodeSequencer.nodeInfoKey, or when that provider has no value for n, a fresh NodeInfo with
     * its own defaults is returned, so changes made to it are not stored anywhere.
     */
    static NodeInfo getNodeInfo(final y.b.y_2 n)
    {
        final y.b.k dp = n.i() == null ? null : n.i().c(NodeSequencer.nodeInfoKey);
        if ((dp != null) && (dp.e(n) != null)) {
            return (NodeInfo)dp.e(n);
        }
        return new NodeInfo();
    }

    /**
     * Collects all group nodes of the specified graph.
     * @param g the graph to lay out.
     */
    public void collectGroups(final bd g)
    {
        // The interrupt flag is read once into a local. If LoopGuard.interrupted is set at entry,
        // the method returns at the first node without collecting or hiding anything; a change
        // during the run is not seen.
        final boolean interrupted = LoopGuard.interrupted;final HashSet nodeSet = new HashSet();
        // nodeSet holds every node that was already handled or claimed by a group, so a node
        // starts a group at most once. nodes gathers the members to hide after the loop.
        final y.b.z nodes = new y.b.z();

        for (y.b.f c = g.n(); c.d();) {
            final y.b.y_2 n = c.j();
            if (interrupted) return;
            if (nodeSet.add(n)) {
                // A group exists only when n.o() exceeds 1. The nodes n.g() yields are its members
                // and n.q().y() is the representative. The representative is skipped as a child
                // below, but it is still added to groupNodes.
                if (n.o() > 1) {
                    y.b.y_2 parent = n.q().y();
                    for (y.b.f gc = n.g(); gc.d();) {
                        y.b.y_2 child = gc.j();
                        if (interrupted) break;
                        // Only non-representative members are queued for hiding, so the
                        // representative stays in the graph to stand for the whole group during
                        // the layout.
                        if (child != parent) {
                            nodeSet.add(child);
                            nodes.add(child);
                            // A child of this member alone is laid out below the group, as a
                            // child of the representative, since the member is hidden.
                            for (y.b.ab ec = new y.b.b(child.h()).sf(); ec.d(); ec.c()) {
                                // The loop walks a copy made by new y.b.b(child.h()), so moving
                                // edges inside it does not alter the list being walked. Each moved
                                // edge is remembered together with its member.
                                if (ec.l().w().o() == 1) {
                                    movedEdges.put(ec.l(), child);
                                    g.c(ec.l(), parent, ec.l().w());
                                }
                            }
                        }
                        groupNodes.add(child);
                        gc.c();
                        if (interrupted) break;
                    }
                    // The representative's e() nodes are marked as handled, so none of them later
                    // starts a group of its own, whatever their n.o() is.
                    for (y.b.f ec = parent.e(); ec.d();) {
                        nodeSet.add(ec.j());
                        ec.c();
                        if (interrupted) break;
                    }
                    // When the representative has parent.o() equal to 0, a substitute root is made
                    // with g.h() and passed together with each member to g.b. It is kept in
                    // helperRoots so reset can remove it; rootNode only holds the most recent one.
                    if (parent.o() == 0) {
                        rootNode = g.h();
                        helperRoots.add(rootNode);
                        for (y.b.f gc = n.g(); gc.d();) {
                            g.b(rootNode, gc.j());
                            gc.c();
                            if (interrupted) break;
                        }
                        nodeSet.add(rootNode);
                        // A provider registered under y.h.r.d.f is replaced by one that answers
                        // the helper root with itself and defers every other node to the provider
                        // it replaced. Each further group wraps the current provider again, while
                        // savedProvider keeps only the first one, so reset drops the whole chain
                        // in one step.
                        if (g.c(y.h.r.d.f) != null) {
                            final y.b.k previous = g.c(y.h.r.d.f);
                            final y.b.y_2 helper = rootNode;
                            if (savedProvider == null) {
                                savedProvider = previous;
                            }
                            g.b(y.h.r.d.f, new y.f.e() {
                                public Object e(final Object dataHolder) {
                                    return ((dataHolder == helper)) ? dataHolder : previous.e(dataHolder);
                                }
                            });
                        }
                    }
                    // The member list is a copy taken from n.g() at this point and is keyed by the
                    // representative, which is why loops over it compare each member with the
                    // representative.
                    childGroups.put(parent, new y.b.z(n.g()));
                }
            }

            // Every node the outer cursor reaches is marked, whether it started a group, was
            // already claimed, or neither.
            visitedNodes.put(n, Boolean.TRUE);
            c.c();
            if (interrupted) break;
        }

        // All non-representative members go to the tracker in one call after the loop, so every
        // member stays present for the edge moves made during collection.
        tracker.b(nodes);
    }

    /**
     * Hides every node that has the same neighbours and data as another node,
     * checks the remaining graph and restores the hidden nodes.
     * @param graph the graph to be checked
     * @return the result of the check
     */
    public static boolean applyGroupLayout(final bd graph)
    {
        // A separate tracker is used, so the hidden duplicates do not mix with any placer's
        // tracker. cursor.k() runs after the check, before the result is returned.
        final y.f.z cursor = new y.f.z(graph);
        groupParallelEdges(graph, cursor, null);
        final boolean result = y.g.pb.k(graph);
        cursor.k();
        return result;
    }

    /**
     * Buckets nodes with n.n() above 0 by a PlacementKey built from their n.g() nodes, their n.e()
     * nodes and the value stored for them under y.h.r.d.c. The first node of each bucket is kept
     * and every later one is handed to tracker.c. When groupMap is not null, each kept node maps
     * to itself and each hidden node maps to the kept one. Nodes with n.n() of 0 are never hidden.
     */
    static void groupParallelEdges(final bd graph, final y.f.z tracker, final y.b.j groupMap)
    {
        boolean interrupted = LoopGuard.interrupted;
        Map placementKeyMap = new HashMap();
        // placementKeys keeps the keys in first-seen order, so which node survives in each bucket
        // follows the order of graph.n() and not HashMap iteration.
        ArrayList placementKeys = new ArrayList();
        y.b.k dp_cell = graph.c(y.h.r.d.c);
        for (y.b.f nc = graph.n();nc.d();) {
            y.b.y_2 n = nc.j();
            if (interrupted) break;
            if (n.n() > 0) {
                // Without a provider under y.h.r.d.c every key gets null data, and only the node
                // lists decide equality. Example: nodes A, B and C with equal lists and equal data
                // share one key; A is kept, while B and C go to tracker.c and map to A.
                Object shape = (dp_cell == null) ? null : dp_cell.e(n);
                PlacementKey key = new PlacementKey(n.g(), n.e(), shape);
                y.b.z nodes = (y.b.z)placementKeyMap.get(key);
                if (nodes == null) {
                    nodes = new y.b.z();
                    placementKeys.add(key);
                    placementKeyMap.put(key, nodes);
                }
                nodes.add(n);
            }
            nc.c();
            if (interrupted) break;
        }

        for (int i = 0; i < placementKeys.size() && !interrupted;i++) {
            PlacementKey key = (PlacementKey)placementKeys.get(i);
            y.b.z nodes = (y.b.z)placementKeyMap.get(key);
            // A bucket holding a single node is left as it is and gets no groupMap entry.
            if (nodes.size() > 1 && (!interrupted)) {
                y.b.f nc = nodes.vf();
                y.b.y_2 first = nc.j();
                // create group information
                if (groupMap != null) {
                    groupMap.b(first, first);
                }
                nc.c();
                while (nc.d() && (!interrupted)) {
                    y.b.y_2 node = nc.j();
                    // hide the duplicate nodes
                    if (groupMap != null) {
                        groupMap.b(node, first);
                    }
                    tracker.c(node);
                    nc.c();
                }
            }
        }
    }

    /**
     * Returns the shift that layoutSubtree stored for a representative. Any node without one,
     * including a representative not laid out yet, gets y.j.n.c.
     */
    y.j.n getOffset(final y.b.y_2 g)
    {
        if (nodeOffsets.containsKey(g)) {
            return (y.j.n)nodeOffsets.get(g);
        }

        return y.j.n.c;
    }

    /**
     * Calculates the boundaries of all nodes and edges of the group defined by
     * the specified node.
     * @param graph the graph to be calculated
     * @param groupNode the node of the group
     * @param child the group child
     * @param childShape the shape of the child
     * @param includeChildren true if the node labels should be contained in the bounds
     * @param includeGroupEdges true if the edge labels of the group should be contained in the bounds
     * @param setGroupNode the nodes whose incoming edges are considered
     * @param nodeShapes the shape map
     * @return the rectangle that contains all group children
     */
    public y.j.l computeGroupBounds(final bd graph, final y.b.y_2 groupNode, final y.b.y_2 child, final NodeSequencer.NodeShape childShape, final boolean includeChildren, final boolean includeGroupEdges, final Set setGroupNode, final y.b.k nodeShapes)
    {
        // Starts with an empty box, minima at Double.MAX_VALUE and maxima at its negative, which
        // members, node labels and edge labels widen. If nothing widens it, for example when the
        // interrupt flag is set at entry, width and height become negative infinity. groupNode
        // must be a representative key of childGroups, since siblings is used without a check.
        boolean interrupted = LoopGuard.interrupted;double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;

        y.b.k dp_cf = graph.c(y.h.db.cf);
        y.b.k dp_bf = graph.c(y.h.db.bf);
        y.b.z siblings = (y.b.z)childGroups.get(groupNode);
        for (y.b.f c = siblings.vf(); c.d();) {
            y.b.y_2 n = c.j();
            if (interrupted) break;
            double oX, oY;

            // The representative is placed at its combined offsets alone. Every other member also
            // adds its own graph.w and graph.p values, which layoutSubtree stored relative to the
            // representative. Example: offsets summing to (5, 5) and a member holding (20, 0) put
            // that member's box at (25, 5).
            if (n == groupNode) {
                y.j.n p = computeChildOffset(graph, child, childShape, nodeShapes, n);
                y.j.n q = getOffset(n);
                oX = p.b() + q.b();
                oY = p.c() + q.c();
            }
            else {
                y.j.n p = computeChildOffset(graph, child, childShape, nodeShapes, groupNode);
                y.j.n q = getOffset(groupNode);
                oX = graph.w(n) + p.b() + q.b();
                oY = graph.p(n) + p.c() + q.c();
            }
            final double width = graph.s(n);
            final double height = graph.z(n);

            // The insets widen the box as the arithmetic shows: f toward smaller x, e toward
            // larger x, g toward smaller y and c toward larger y. Example: oX 15, width 30, f 2
            // and e 3 give x from 13 to 48.
            cd insets = cd.c(graph, n);
            minX = Math.min(minX, oX - insets.f);
            maxX = Math.max(maxX, oX + width + insets.e);
            minY = Math.min(minY, oY - insets.g);
            maxY = Math.max(maxY, oY + height + insets.c);

            if (includeChildren && dp_cf != null) {
                final r_2[] nl = (r_2[])dp_cf.e(n);
                if (nl != null) {
                    for (int i = 0; i < nl.length; i++) {
                        y.j.l area = nl[i].pd().b();

                        // Node label areas are measured from the member's centre. With oX 15 and
                        // width 30 the reference x is 30, so an area with oe() -10 and me() 20
                        // covers x from 20 to 40.
                        double lX = oX + .5 * width;
                        double lY = oY + .5 * height;
                        minX = Math.min(minX, area.oe() + lX);
                        maxX = Math.max(maxX, area.oe() + lX + area.me());
                        minY = Math.min(minY, area.pe() + lY);
                        maxY = Math.max(maxY, area.pe() + lY + area.ne());
                        if (interrupted) break;
                    }
                }
            }

            c.c();
            if (interrupted) break;
        }
        // Edge labels are measured only when requested and when a y.h.db.bf provider exists. All
        // members of this group are shown for this part. For edges of groupNode.h() whose target
        // lies in setGroupNode, the members of the target's own group are shown as well. At the
        // end, the targets' extra members and this group's non-representative members are hidden
        // again, unless interrupted at entry.
        if (includeGroupEdges && dp_bf != null) {
            tracker.b(siblings, true);
            y.b.z n_children = new y.b.z();
            Set n_intersection = new HashSet();
            y.b.b edges = new y.b.b();
            Map map = new HashMap();
            for (y.b.ab ec = groupNode.h(); ec.d();) {
                y.b.i e = ec.l();
                boolean inRange = setGroupNode.contains(e.w());
                if (interrupted) break;
                if (inRange) {
                    if (isGroupNode(e.w())) {
                        y.b.y_2 n = e.w();
                        n_intersection.add(n);
                        // map records, for each shown member of a target's group, that group's
                        // representative, so labels on edges into that member can be placed with
                        // the representative's offsets below.
                        for (y.b.f c = ((y.b.z)childGroups.get(n)).vf(); c.d();) {
                            y.b.y_2 node = c.j();
                            n_children.add(node);
                            if (interrupted) break;
                            if (node != n) {
                                tracker.b(node, true);
                                map.put(node, n);
                            }
                            c.c();
                            if (interrupted) break;
                        }
                        for (y.b.f c = n_children.vf();c.d();) {
                            for (y.b.ab child_ec = c.j().m(); child_ec.d();) {
                                y.b.i child_e = child_ec.l();
                                edges.add(child_e);
                                child_ec.c();
                                if (interrupted) break;
                            }
                            c.c();
                            if (interrupted) break;
                        }
                    }
                    else {
                        for (y.b.ab child_ec = e.w().m(); child_ec.d();) {
                            y.b.i child_e = child_ec.l();
                            edges.add(child_e);
                            child_ec.c();
                            if (interrupted) break;
                        }
                    }
                }
                ec.c();
                if (interrupted) break;
            }
            for (y.b.ab ec = edges.sf(); ec.d();) {
                y.b.i e = ec.l();
                Object data = dp_bf.e(e);
                if (interrupted) break;
                if (data != null) {
                    r_2[] nl = (r_2[])data;
                    for (int i = 0; i < nl.length; i++) {
                        y.j.l area = nl[i].pd().b();
                        y.b.y_2 n = e.w();
                        y.j.n p = computeChildOffset(graph, child, childShape, nodeShapes, n);
                        double oX, oY;
                        // Three cases set a label's origin. An edge into a target representative
                        // uses p plus that representative's stored offset. An edge into another
                        // group member adds its representative's child offset and stored offset.
                        // Any other edge uses p alone, the child offset of its target.
                        boolean start = n_intersection.contains(n);
                        if (interrupted) break;

                        if (start) {
                            y.j.n q = getOffset(n);
                            oX = p.b() + q.b();
                            oY = p.c() + q.c();
                        } else if (isGroupNode(n)) {
                            n = (y.b.y_2)map.get(n);
                            y.j.n q = computeChildOffset(graph, child, childShape, nodeShapes, n);
                            y.j.n r = getOffset(n);
                            if (interrupted) {
                                oX = p.b();
                                oY = p.c();
                            } else {
                                oX = p.b() + q.b() + r.b();
                                oY = p.c() + q.c() + r.c();
                            }
                        }
                        else {
                            oX = p.b();
                            oY = p.c();
                        }
                        // Unlike node labels, edge label areas are added to the origin directly,
                        // without the half-size shift to a centre.
                        minX = Math.min(minX, oX + area.oe());
                        maxX = Math.max(maxX, oX + area.oe() + area.me());
                        minY = Math.min(minY, oY + area.pe());
                        maxY = Math.max(maxY, oY + area.pe() + area.ne());
                    }
                }
                ec.c();
                if (interrupted) break;
            }
            for (y.b.f c = n_children.vf();!interrupted && !n_children.isEmpty() && c.d();) {
                y.b.y_2 n = c.j();
                if (!n_intersection.contains(n)) {
                    tracker.c(n);
                }
                c.c();
            }
            for (y.b.f c = siblings.vf();!interrupted && c.d();) {
                y.b.y_2 n = c.j();
                if (n != groupNode) {
                    tracker.c(n);
                }
                c.c();
            }
        }
        // Turns the extremes into x, y, width and height. Example: x from 13 to 48 and y from 25
        // to 65 give (13, 25, 35, 40).
        return new y.j.l(minX, minY, maxX - minX, maxY - minY);
    }

    private y.j.n computeChildOffset(final bd graph, final y.b.y_2 child, final NodeSequencer.NodeShape node, final y.b.k nodeShapes, final y.b.y_2 n)
    {
        // Passes this placer along so ChildOffsets.computeOffset can consult the group state;
        // there, the node whose offset is wanted comes first.
        return ChildOffsets.computeOffset(n, child, graph, node, nodeShapes, this);
    }

    /**
     * Returns a new placer that is able to place subtrees.
     * @param placer the placer to be wrapped
     * @return the wrapped placer
     */
    public Sequencer wrapPlacer(final Sequencer placer)
    {
        // A LoopGuard keeps its own side. DefaultSequencer modes 1, 2 and 3 map to GROUP, MIDDLE
        // and INNER, and any other mode maps to DEFAULT. An aligned NodeAligner gets DEFAULT and
        // an unaligned one gets INNER; every other sequencer gets DEFAULT. The side chosen here
        // decides the orientation that GroupPlacement uses for offsets, ports and bus routes.
        LoopGuard.Side side;

        if (placer instanceof LoopGuard) {
            side = ((LoopGuard)placer).getSide();
        }
        else if (placer instanceof DefaultSequencer) {
            switch (((DefaultSequencer)placer).getMode()) {
                case 1:
                    side = LoopGuard.Side.GROUP;
                    break;
                case 2:
                    side = LoopGuard.Side.MIDDLE;
                    break;
                case 3:
                    side = LoopGuard.Side.INNER;
                    break;
                default:
                    side = LoopGuard.Side.DEFAULT;
                    break;
            }
        }
        else if (placer instanceof NodeAligner) {
            if (((NodeAligner)placer).isAligned())
                side = LoopGuard.Side.DEFAULT;
            else
                side = LoopGuard.Side.INNER;
        }
        else {
            side = LoopGuard.Side.DEFAULT;
        }

        // The wrapper is an inner class, so every wrapped placer reads this placer's maps and
        // tracker, which reset clears.
        return new DelegatingPlacer(placer, side);
    }

    /**
     * Undoes the changes from collection and layout: shows tracked nodes through tracker.k(), puts
     * each remaining moved edge back on its member, removes all helper roots, clears the group
     * maps and restores the first replaced y.h.r.d.f provider. nodeOffsets keeps its entries.
     */
    public void reset(final bd g)
    {
        // The tracker is restored first, so the hidden members are back before their moved edges
        // are attached to them again.
        tracker.k();

        // finishLayout removes the edges it already returned from movedEdges, so only edges whose
        // representative never finished are moved back here.
        for (java.util.Iterator it = movedEdges.keySet().iterator(); it.hasNext();) {
            y.b.i e = (y.b.i)it.next();
            g.c(e, (y.b.y_2)movedEdges.get(e), e.w());
        }
        movedEdges.clear();

        // Every helper root is removed, not only rootNode, which holds just the last one.
        for (y.b.f hc = helperRoots.vf(); hc.d(); hc.c()) {
            g.c(hc.j());
        }
        helperRoots.clear();
        rootNode = null;

        childGroups.clear();
        groupNodes.clear();
        shapeOverrides.clear();
        visitedNodes.clear();

        // savedProvider is the provider found before the first wrap, so restoring it discards
        // every wrapper at once. It stays null when no provider was registered under y.h.r.d.f,
        // and then nothing is restored.
        if (savedProvider != null) {
            g.b(y.h.r.d.f, savedProvider);
            savedProvider = null;
        }
    }

    /**
     * Lays out the shape of a node whose parent belongs to a group, with the
     * other group members shown during the layout.
     */
    void placeGroupMembers(final NodeSequencer.NodeShape shape, final byte side, final double nodeDistance, final id layout, final y.b.k nodeShapes, final y.b.l styles)
    {
        // Acts only when root has root.o() above 0, when the group root of its parent is a group
        // member, and when root itself is not one; in every other case the shape is left
        // untouched.
        boolean interrupted = LoopGuard.interrupted;y.b.y_2 root = shape.getNode();

        // getGroupRoot with false returns a marked parent unchanged and replaces an unmarked one
        // with that node's own parent.
        y.b.y_2 group = (root.o() > 0) ? getGroupRoot(root.q().y(), false) : null;

        if ((root.o() > 0) && (isGroupNode(group) && !isGroupNode(root))) {
            y.b.z members = (y.b.z)childGroups.get(group);
            // All members are shown for the Interval layout. Afterwards every member except the
            // group root is hidden again, so the group root remains shown.
            tracker.b(members, true);

            Interval placer = new Interval(root, (bd)root.i());
            placer.layout(shape, side, nodeDistance, layout, true, nodeShapes, styles);

            for (y.b.f c = members.vf();c.d();) {
                y.b.y_2 node = c.j();
                if (node != group) {
                    tracker.c(node);
                }
                c.c();
                if (interrupted) break;
            }
        }
    }

    public boolean isGroupNode(y.b.y_2 n)
    {
        return groupNodes.contains(n);
    }

    /**
     * With node.o() below 1 there is no edge, and with exactly 1 the result is node.q(). Otherwise
     * the first edge in node.m() whose e.y() is a representative key of childGroups is preferred,
     * falling back to node.q(). If interrupted at entry, the first edge of node.m() is returned
     * without the test.
     */
    y.b.i findGroupEdge(final y.b.y_2 node)
    {
        boolean interrupted = LoopGuard.interrupted;
        if (node.o() < 1) {
            return null;
        }
        if (node.o() < 2) {
            return node.q();
        }

        for (y.b.ab ec = node.m();ec.d();) {
            y.b.i e = ec.l();
            if (interrupted) return e;
            if (childGroups.containsKey(e.y())) {
                return e;
            }
            ec.c();
            if (interrupted) break;
        }
        return node.q();
    }

    public boolean hasGroupParent(y.b.y_2 n)
    {
        // True when n.o() is above 0 and the group root of n.q().y() belongs to a group; because
        // of getGroupRoot, an unmarked parent is judged by its own parent.
        return (n.o() > 0 && groupNodes.contains(getGroupRoot(n.q().y(), false)));
    }

    private y.b.y_2 getGroupRoot(y.b.y_2 n, final boolean useParent)
    {
        // Nodes marked during collection are returned as they are; others are replaced by a
        // neighbour: with useParent their first child, else their parent, as far as they have one.
        if (!Boolean.TRUE.equals(visitedNodes.get(n))) {
            if (useParent) {
                n = (n.d() > 0) ? n.l().w() : n;
                if (!LoopGuard.interrupted) {
                    return n;
                }
            }
            n = (n.o() > 0) ? n.q().y() : n;
        }
        return n;
    }

    public boolean hasGroupedNeighbor(final y.b.y_2 n)
    {
        // Tests n.q().y() first, directly and without getGroupRoot, then each node of n.e(),
        // returning on the first group member. If the interrupt flag is set at entry, only the
        // first n.e() node is tested.
        boolean interrupted = LoopGuard.interrupted;
        boolean result;
        if ((n.o() > 0) &&
            isGroupNode(n.q().y())) {
            return true;
        }

        for (y.b.f c = n.e();c.d();) {
            result = isGroupNode(c.j());
            if (interrupted) return result;
            if (result) {
                return true;
            }
            c.c();
            if (interrupted) break;
        }

        return false;
    }

    /**
     * Presents a wrapped Sequencer as a LoopGuard with the side chosen in wrapPlacer. Sequencing
     * and shape creation are passed on, with representatives' shapes swapped for the combined
     * shapes in shapeOverrides, and each subtree context is wrapped in a GroupPlacement. The
     * LoopGuard hooks for child connectors and placement cells throw, since the wrapped sequencer
     * handles both.
     */
    class DelegatingPlacer extends LoopGuard
    {
        private final Sequencer sequencer;

        public DelegatingPlacer(final Sequencer sequencer, final Side childNodePlacement)
        {
            super(childNodePlacement);
            this.sequencer = sequencer;
        }

        public void sequence(final y.b.y_2 parent, final y.b.n edgeDescriptors)
        {
            sequencer.sequence(parent, edgeDescriptors);
        }

        protected byte getChildConnector(final y.b.y_2 parent)
        {
            throw new UnsupportedOperationException("This method should not be reached since the wrapped NodePlacer determines the child connector.");
        }

        /**
         * The provider given to the wrapped sequencer answers representatives that layoutSubtree
         * has already processed with their combined group shape. It answers every other node from
         * nodeShapeProvider, so the sequencer sizes the group as a whole.
         */
        public NodeSequencer.NodeShape createShape(final y.b.k nodeShapeProvider, final y.b.k edgeInfoProvider, final bd g, final y.b.y_2 n, final byte childNodePlacement)
        {
            y.f.e prov = new y.f.e() {
                public Object e(final Object dataHolder) {
                    return shapeOverrides.containsKey(dataHolder) ? shapeOverrides.get(dataHolder) : nodeShapeProvider.e((y.b.y_2)dataHolder);
                }
            };
            return sequencer.createShape(prov, edgeInfoProvider, g, n, childNodePlacement);
        }

        protected SubtreeLayout createPlacementCell(final y.b.y_2 parent, final byte childNodePlacement)
        {
            throw new UnsupportedOperationException("This method should not be reached since the wrapped NodePlacer places the subtree.");
        }

        public LayoutContext createSubtree(final NodeSequencer ns, final bd g, final y.b.y_2 n)
        {
            // The side passed on is the LoopGuard side fixed when the placer was wrapped.
            return new GroupPlacement(sequencer.createSubtree(ns, g, n), ns, g, n, side);
        }

        final SubtreeGroupPlacer getOwner()
        {
            return SubtreeGroupPlacer.this;
        }

        /**
         * Per-subtree context for the root groupNode. layoutSubtree must run before finishLayout,
         * because it sets the offsets, the temporary port-constraint providers and the saved port
         * assignments that finishLayout applies and restores. Group work happens only when the
         * root is a representative key of childGroups. Otherwise only port assignment, the copying
         * back of saved assignments and the restoring of providers surround the wrapped context.
         */
        private class GroupPlacement implements LayoutContext
        {
            private static final int SIDE_INNER = 0;

            private static final int PHASE_TARGET = 2;

            private static final int PHASE_SOURCE = 1;

            private static final int PHASE_DONE = 3;

            private final bd graph;

            private final y.b.y_2 groupNode;

            private final LayoutContext wrapped;

            private final NodeSequencer nodeSequencer;

            private final LoopGuard.Side side;

            private final NodeInfo info;

            /**
             * The providers found under o_2.qub and o_2.rub when layoutSubtree starts;
             * finishLayout puts them back in place of the temporary wrappers.
             */
            private y.b.k sourcePortConstraints, targetPortConstraints;

            /**
             * Centring shift of the group shape, turned to the side's opposite orientation by
             * layoutSubtree and added to the representative in finishLayout; it stays null for a
             * root that is not a representative.
             */
            private y.j.n offset;

            /**
             * Taken from the representative's q() edge and l() edge in prepareSubtree, after port
             * assignment ran, and put back on those edges in moveGroupEdges after rerouting.
             */
            private y.j.n outerOffset;

            private y.j.n childPortOffset;

            /**
             * The outPlacementCellMap given to layoutSubtree; finishLayout writes the saved port
             * assignments back into it.
             */
            private y.b.n nodeMapping;

            /**
             * Holds, per representative, the port assignment entry that the representative's
             * wrapper replaced in the provider; finishLayout copies it back.
             */
            private y.b.l edgeStyles;

            /**
             * Set by createGroupEdgeBends from an intermediate incoming edge. Once set,
             * moveGroupEdges applies it to every incoming edge of every member, and it keeps the
             * last value found.
             */
            private y.j.n lastOffset;

            public GroupPlacement(final LayoutContext wrapped, final NodeSequencer ns, final bd g, final y.b.y_2 root, final LoopGuard.Side side)
            {
                this.graph = g;
                this.groupNode = root;
                this.wrapped = wrapped;
                this.nodeSequencer = ns;
                this.side = side;

                this.info = SubtreeGroupPlacer.getNodeInfo(groupNode);
            }

            public void layoutSubtree(final y.b.n edgeDescriptors, final y.b.n outPlacementCellMap, final y.b.n grid)
            {
                boolean interrupted = LoopGuard.interrupted;
                // Both providers are read before anything wraps them, so the originals stay
                // available to finishLayout.
                targetPortConstraints = graph.c(o_2.rub);
                sourcePortConstraints = graph.c(o_2.qub);

                nodeMapping = outPlacementCellMap;
                edgeStyles = y.f.fb.c();

                // The do-while(false) blocks serve as blocks that break can leave: a root that is
                // not a representative skips the group work but still reaches the wrapped layout.
                do {
                    y.b.y_2 parent;
                    // Port constraints on the edges of all members are relaxed. Each constraint
                    // found is replaced by y.h.ob.d((byte)0, pc.fw()), which keeps pc.fw() but
                    // uses side byte 0, inside a provider that falls back to the original for
                    // every other edge. The members are shown while their edges are read.
                    if (childGroups.containsKey(groupNode) && (sourcePortConstraints != null || targetPortConstraints != null)) {
                        final Map anySideSourcePortConstraints = new HashMap();
                        final Map anySideTargetPortConstraints = new HashMap();

                        y.b.z groupSiblings = (y.b.z)childGroups.get(groupNode);
                        tracker.b(groupSiblings, true);

                        if (sourcePortConstraints != null) {
                            for (y.b.f c = groupSiblings.vf();c.d();) {
                                for (y.b.ab ec = c.j().h();ec.d();) {
                                    y.b.i e = ec.l();
                                    y.h.ob pc = (y.h.ob)sourcePortConstraints.e(e);
                                    if (interrupted) break;
                                    if (pc != null) {
                                        anySideSourcePortConstraints.put(e, y.h.ob.d((byte)0, pc.fw()));
                                    }
                                    ec.c();
                                    if (interrupted) break;
                                }
                                c.c();
                                if (interrupted) break;
                            }
                            graph.b(o_2.qub, new y.f.e() {
                                public Object e(final Object dataHolder) {
                                    return anySideSourcePortConstraints.containsKey(dataHolder) ? anySideSourcePortConstraints.get(dataHolder) : sourcePortConstraints.e(dataHolder);
                                }
                            });
                        }

                        if (targetPortConstraints != null) {
                            for (y.b.f c = groupSiblings.vf();c.d();) {
                                y.b.y_2 n = c.j();
                                if (interrupted) break;

                                for (y.b.ab ec = n.m();ec.d();) {
                                    y.b.i e = ec.l();
                                    y.h.ob pc = (y.h.ob)targetPortConstraints.e(e);
                                    if (interrupted) break;
                                    if (pc != null) {
                                        anySideTargetPortConstraints.put(e, y.h.ob.d((byte)0, pc.fw()));
                                    }
                                    ec.c();
                                    if (interrupted) break;
                                }
                                c.c();
                                if (interrupted) break;
                            }
                            graph.b(o_2.rub, new y.f.e() {
                                public Object e(final Object dataHolder) {
                                    return anySideTargetPortConstraints.containsKey(dataHolder) ? anySideTargetPortConstraints.get(dataHolder) : targetPortConstraints.e(dataHolder);
                                }
                            });
                        }

                        // Members are hidden and the representative shown again, giving the
                        // visibility the rest of this method starts from.
                        tracker.b(groupSiblings);
                        tracker.b(groupNode, true);
                    }

                    // Sorting and port assignment run for the root and every node of root.k(),
                    // even when the root is not a representative.
                    prepareSubtree(outPlacementCellMap, groupNode);
                    if (!childGroups.containsKey(groupNode)) {
                        break;
                    }

                    // From here on the root is a representative; its parent comes from
                    // groupNode.q(), and the parent's shape is built with this group alone.
                    parent = groupNode.q().y();
                    do {
                        y.f.e callback = createNodeCallback(parent, true);

                        // The parent's other e() nodes are hidden and this group's members shown,
                        // so the router sees the parent with this group only.
                        y.b.z siblings = new y.b.z();
                        for (y.b.f c = parent.e(); c.d();) {
                            y.b.y_2 n = c.j();
                            if (interrupted) break;
                            if (n != groupNode) {
                                siblings.add(n);
                            }
                            c.c();
                            if (interrupted) break;
                        }
                        tracker.b(siblings);

                        y.b.z groupSiblings = (y.b.z)childGroups.get(groupNode);
                        tracker.b(groupSiblings, true);

                        y.b.y_2 groupSiblingRoot = getGroupRoot(parent, false);
                        y.b.z rootSiblings = (y.b.z)childGroups.get(groupSiblingRoot);

                        // also show the group the parent belongs to
                        boolean adjust = ((rootSiblings != null) && !rootSiblings.isEmpty() && nodeSequencer.isCompact() && isGroupNode(groupSiblingRoot));
                        // The parent's own group is shown only in compact mode; the same flag
                        // later decides whether it is hidden again and its group root shown.
                        if (adjust) {
                            tracker.b(rootSiblings, true);
                        }

                        // Each edge leaving the representative gets y.j.n.c as its child
                        // connector, transformed to the side's opposite, before the router runs.
                        for (y.b.ab ec = groupNode.h();ec.d();) {
                            applyChildConnector(ec.l(), y.j.n.c);
                            ec.c();
                            if (interrupted) break;
                        }
                        Comparator comparator = nodeSequencer.childComparator(parent);
                        if (comparator != null) {
                            parent.b(comparator);
                        }

                        Sequencer sequencer = createGroupRouter(side, parent);
                        // The parent's graph.t value is saved and handed back through graph.b
                        // after the router ran, so that value of the parent is unchanged by the
                        // shape creation.
                        y.j.n bsize = graph.t(parent);

                        y.b.b predecessorList = new y.b.b();
                        DO:
                        {
                            // For an unmarked parent, graph.b(parent, member) is called for every
                            // member other than the representative, and the results are kept. They
                            // exist only while the router's createShape runs and are passed to
                            // graph.i right after it. A marked parent skips this step.
                            if (!Boolean.TRUE.equals(visitedNodes.get(parent))) {
                                y.b.f c = groupSiblings.vf();
                                while (c.d()) {
                                    y.b.y_2 group = c.j();
                                    if (interrupted) break DO;
                                    if (group != groupNode) {
                                        predecessorList.add(graph.b(parent, group));
                                    }
                                    c.c();
                                    if (interrupted) break;
                                }
                            }
                            // The shape returned is discarded; the call matters only for what it
                            // does.
                            sequencer.createShape(callback, callback, graph, parent, (byte)0);
                        }

                        if (!predecessorList.isEmpty()) {
                            y.b.ab ec = predecessorList.sf();
                            while (ec.d()) {
                                y.b.i e = ec.l();
                                graph.i(e);
                                ec.c();
                                if (interrupted) break;
                            }
                        }
                        graph.b(parent, bsize);
                        // A second callback, without the stub line, supplies the member shapes for
                        // the combined SubtreeLayout, which starts from the representative's
                        // shape.
                        y.b.k shapeProvider = createNodeCallback(parent, false);

                        SubtreeLayout treeshape = new SubtreeLayout(side, (NodeSequencer.NodeShape)shapeProvider.e(groupNode));
                        double minLeft = Double.MAX_VALUE;
                        double maxRight = -Double.MAX_VALUE;
                        double minTop = Double.MAX_VALUE;
                        double maxBottom = -Double.MAX_VALUE;
                        // Each member's shape joins treeshape as a child, and the frame is reset
                        // to that child's bounds, so after the loop the frame holds the last
                        // member's bounds. The x parts of the members' q() edge offsets give
                        // minLeft and maxRight, and those of their h() edge port offsets give
                        // minTop and maxBottom, for the bus segments.
                        for (y.b.f c = groupSiblings.vf();c.d();) {
                            y.b.y_2 group = c.j();

                            SubtreeLayout groupLayout = new SubtreeLayout(side, (NodeSequencer.NodeShape)shapeProvider.e(group));
                            treeshape.addChild(groupLayout);

                            java.awt.geom.Rectangle2D groupFrame = groupLayout.getBounds();
                            treeshape.getFrame().setBounds(groupFrame.getMinX(), groupFrame.getMaxX(), groupFrame.getMinY(), groupFrame.getMaxY());

                            double offset = computeEdgeOffset(group.q()).b();
                            minLeft = Math.min(minLeft, offset);
                            maxRight = Math.max(maxRight, offset);

                            if (interrupted) break;

                            for (y.b.ab ec = group.h();ec.d();) {
                                offset = getPortOffset(ec.l()).b();
                                minTop = Math.min(minTop, offset);
                                maxBottom = Math.max(maxBottom, offset);
                                ec.c();
                                if (interrupted) break;
                            }
                            // Non-representative members are stored relative to the
                            // representative. Example: a member at (120, 50) and the
                            // representative at (100, 50) give (20, 0); finishLayout adds the
                            // representative's final position back.
                            if (group != groupNode) {
                                graph.c(group, graph.w(group) - graph.w(groupNode), graph.p(group) - graph.p(groupNode));
                            }
                            c.c();
                            if (interrupted) break;
                        }
                        applySubtreeBends(treeshape, minLeft, maxRight, minTop, maxBottom);

                        // The group is re-centred on its frame: dx runs from the node bounds' x to
                        // the frame's centre and dy from the offset y to the frame's centre.
                        // Borders 0 and 2 move by dx and stretch by dy, borders 1 and 3 stretch by
                        // dx and move by dy, and node bounds and frame move by both. Example:
                        // frame centre x 50 and node x 30 give dx 20.
                        Rectangle2D frame = treeshape.getBounds();
                        double dx = frame.getCenterX() - treeshape.getNodeBounds().getX();
                        double dy = frame.getCenterY() - treeshape.getOffsetY();
                        treeshape.getBorder(0).move(dx);
                        treeshape.getBorder(2).move(dx);
                        treeshape.getBorder(1).stretch(dx);
                        treeshape.getBorder(3).stretch(dx);
                        treeshape.getBorder(0).stretch(dy);
                        treeshape.getBorder(2).stretch(dy);
                        treeshape.getBorder(1).move(dy);
                        treeshape.getBorder(3).move(dy);
                        treeshape.getNodeBounds().translate(dx, dy);
                        treeshape.getFrame().translate(dx, dy);

                        // The anchor is set at the moved node bounds and the top, and the shape is
                        // normalised and committed before it is turned into a NodeShape.
                        treeshape.setAnchor(treeshape.getNodeBounds().getX(), treeshape.getTop());
                        treeshape.normalize();
                        treeshape.commit();

                        // From now on DelegatingPlacer.createShape gives the wrapped sequencer
                        // this combined shape for the representative.
                        shapeOverrides.put(groupNode, treeshape.toNodeShape());

                        NodeSequencer.NodeShape.Bounds bounds = treeshape.getNodeBounds();
                        treeshape.getFrame().setLimits(bounds.getMinX(), bounds.getMaxX(), bounds.getMinY(), bounds.getMaxY());
                        // The centring shift is turned to the side's opposite orientation and kept
                        // in offset for finishLayout and in nodeOffsets, where getOffset finds it
                        // for computeGroupBounds.
                        offset = LoopGuard.transform(side.opposite(), new y.j.n(dx, dy));
                        nodeOffsets.put(groupNode, offset);

                        // Visibility is set back: members hidden, representative shown, the
                        // parent's group handled under the same adjust flag, and the parent's
                        // other nodes shown again.
                        tracker.b(groupSiblings);
                        tracker.b(groupNode, true);
                        if (adjust) {
                            tracker.b(rootSiblings);
                            tracker.b(groupSiblingRoot, true);
                        }
                        tracker.b(siblings, true);
                    }
                    while (false);
                }
                while (false);

                // The wrapped context runs last, after the override and offsets exist, and it also
                // runs for roots that are not representatives.
                if (wrapped != null) {
                    wrapped.layoutSubtree(edgeDescriptors, outPlacementCellMap, grid);
                }
            }

            /**
             * Hands out the sequencer's shape for each node. In compact mode, every node other
             * than root first gets an Interval layout into that shape with the sequencer's own
             * settings.
             */
            private y.f.e createNodeCallback(final y.b.y_2 root, final boolean stub)
            {
                return new y.f.e() {
                    public Object e(final Object dataHolder) {
                        y.b.y_2 n = (y.b.y_2)dataHolder;

                        NodeSequencer.NodeShape nodeShape = nodeSequencer.getNodeShape(n);

                        if (nodeSequencer.isCompact() && (n != root)) {
                            Interval interval = new Interval(n, graph);
                            interval.layout(nodeShape, (byte)getSideIndex(side), 2.0, nodeSequencer.getLayoutKey(), false, nodeSequencer.isCenterChildren(), nodeSequencer.getSequencerFlags());
                        }

                        if (stub) {
                            // add place holder for outgoing edge
                            y.j.n p = graph.u(n.l());
                            nodeShape.addLine(p.b(), nodeShape.getTop(), p.b(), nodeShape.getTop() + 1000.0);
                        }

                        return nodeShape;
                    }
                };
            }

            /**
             * Runs sorting and port assignment on root first, then on each node of root.k(). For a
             * representative root, it then records outerOffset and childPortOffset, read after the
             * assignments ran.
             */
            private void prepareSubtree(final y.b.n portAssignmentDataProvider, final y.b.y_2 root)
            {
                boolean interrupted = LoopGuard.interrupted;
                adjustGroupChildren(root);

                PortAssignment p = createPortAssignment(portAssignmentDataProvider, root);
                p.assign(graph, root);

                for (y.b.f nc = root.k(); nc.d();) {
                    y.b.y_2 n = nc.j();
                    adjustGroupChildren(n);

                    p = createPortAssignment(portAssignmentDataProvider, n);
                    p.assign(graph, n);
                    nc.c();
                    if (interrupted) return;
                }

                if (isGroupNode(root)) {
                    outerOffset = getPortOffsetOf(root.q());
                    childPortOffset = getChildShapesOffset(root.l());
                }
            }

            private void adjustGroupChildren(final y.b.y_2 root)
            {
                // Children are sorted only when root.d() is above 0 and the sequencer supplies a
                // comparator; a null comparator keeps the current order.
                if (root.d() > 0) {
                    Comparator comparator = nodeSequencer.childComparator(root);
                    if (comparator != null) {
                        root.b(comparator);
                    }
                }
            }

            private PortAssignment createPortAssignment(final y.b.n portAssignmentDataProvider, final y.b.y_2 n)
            {
                // The provider's assignment for n is preferred over the sequencer's default,
                // except when the interrupt flag is set, in which case the default is used.
                // Representatives get a wrapper that also lines up all members; other nodes get a
                // wrapper that lines up their edges with the group members around them.
                PortAssignment p = (portAssignmentDataProvider != null && portAssignmentDataProvider.e(n) != null) ?
                                   (PortAssignment)portAssignmentDataProvider.e(n) : nodeSequencer.defaultPortAssignment();

                if (LoopGuard.interrupted) {
                    p = nodeSequencer.defaultPortAssignment();
                }

                if (isGroupNode(n)) {
                    final PortAssignment con = p;
                    return new PortAssignment() {
                        public void assign(final bd graph, final y.b.y_2 n) {
                            boolean interrupted = LoopGuard.interrupted;
                            // A FixedPortAssignment with side 1 is used as given; any other choice
                            // is replaced by FixedPortAssignment((byte)0).
                            if ((con instanceof FixedPortAssignment) && (((FixedPortAssignment)con).getSide() == 1)) {
                                con.assign(graph, n);
                            } else {
                                new FixedPortAssignment((byte)0).assign(graph, n);

                                // The replaced provider entry is saved in edgeStyles before
                                // FixedPortAssignment((byte)0) is stored under n, so finishLayout
                                // can put the original back into the same provider.
                                if (portAssignmentDataProvider != null) {
                                    edgeStyles.b(n, portAssignmentDataProvider.e(n));
                                    portAssignmentDataProvider.b(n, new FixedPortAssignment((byte)0));
                                    if (interrupted) {
                                        con.assign(graph, n);
                                    }
                                }
                            }

                            // The members, the members of the parent's group (nl2) and the members
                            // of each target's group (nl3) are shown, so each member gets its
                            // assignment while its neighbours are present. All three are hidden
                            // again at the end, and their group roots are shown.
                            y.b.z siblings = (y.b.z)childGroups.get(n);
                            tracker.b(siblings, true);

                            y.b.z nl2 = new y.b.z();
                            y.b.z nl3 = new y.b.z();
                            y.b.z targets = new y.b.z();
                            y.b.y_2 groupRoot = getGroupRoot(n.q().y(), false);
                            boolean singular = false;
                            if (childGroups.containsKey(groupRoot)) {
                                nl2.addAll((y.b.z)childGroups.get(groupRoot));
                                tracker.b(nl2, true);
                            }
                            for (y.b.ab ec = n.h(); ec.d();) {
                                y.b.i e = ec.l();
                                y.b.y_2 target = getGroupRoot(e.w(), true);
                                targets.add(target);

                                singular = childGroups.containsKey(target);

                                if (interrupted) break;
                                if (singular) {
                                    nl3.addAll((y.b.z)childGroups.get(target));
                                }
                                ec.c();
                                if (interrupted) break;
                            }

                            if (!nl3.isEmpty()) {
                                tracker.b(nl3, true);
                            }
                            // Each member gets the chosen assignment. The value graph.w gives for
                            // its q() edge then goes through graph.d to all its m() edges, and the
                            // value graph.p gives for its l() edge goes through graph.b to all its
                            // h() edges, so edges of each kind share one value per member.
                            for (y.b.f c = siblings.vf(); c.d();) {
                                y.b.y_2 sibling = c.j();
                                con.assign(graph, sibling);
                                y.j.n nodeBends = graph.w(sibling.q());
                                y.j.n edgeBends = graph.p(sibling.l());
                                if (interrupted) break;

                                for (y.b.ab ec = sibling.m();ec.d();) {
                                    graph.d(ec.l(), nodeBends);
                                    ec.c();
                                    if (interrupted) break;
                                }
                                for (y.b.ab ec = sibling.h(); ec.d();) {
                                    graph.b(ec.l(), edgeBends);
                                    ec.c();
                                    if (interrupted) break;
                                }

                                c.c();
                                if (interrupted) break;
                            }
                            if (!nl2.isEmpty()) {
                                tracker.b(nl2);
                                tracker.b(groupRoot, true);
                            }
                            if (!nl3.isEmpty()) {
                                tracker.b(nl3);
                                tracker.b(targets, true);
                            }
                            tracker.b(siblings);
                            tracker.b(n, true);
                        }
                    };
                } else {
                    final PortAssignment con = p;
                    return new PortAssignment() {
                        public void assign(final bd graph, final y.b.y_2 n) {
                            boolean interrupted = LoopGuard.interrupted;
                            con.assign(graph, n);

                            // When the parent's group root is a representative, the members are
                            // shown and the value graph.w gives for n.q() is applied through
                            // graph.d to every edge of n.m(); then the members are hidden and the
                            // group root shown.
                            if (n.o() > 0) {
                                y.b.y_2 root = getGroupRoot(n.q().y(), false);

                                if (childGroups.containsKey(root)) {
                                    y.b.z siblings = (y.b.z)childGroups.get(root);
                                    tracker.b(siblings, true);

                                    y.j.n bends = graph.w(n.q());
                                    for (y.b.ab ec = n.m(); ec.d();) {
                                        graph.d(ec.l(), bends);

                                        ec.c();
                                        if (interrupted) break;
                                    }
                                    tracker.b(siblings);
                                    tracker.b(root, true);
                                }
                            }
                            // Walks a copy of n.h(). For each edge whose target resolves to a
                            // representative, the value graph.p gives for that edge is applied
                            // through graph.b to the q() edge of every other member of that group.
                            // The while loop runs at most once because of its closing break.
                            y.b.b ecl = new y.b.b(n.h());
                            for (y.b.ab ec = ecl.sf(); ec.d();) {
                                y.b.i e = ec.l();

                                y.b.y_2 groupRoot = getGroupRoot(e.w(), true);

                                while (childGroups.containsKey(groupRoot)) {
                                    y.b.z siblings = (y.b.z)childGroups.get(groupRoot);
                                    tracker.b(siblings, true);

                                    y.j.n bends = graph.p(e);
                                    for (y.b.f nc = siblings.vf();nc.d();) {
                                        y.b.y_2 group = nc.j();
                                        if (group != groupRoot) {
                                            graph.b(group.q(), bends);
                                        }
                                        nc.c();
                                        if (interrupted) break;
                                    }
                                    tracker.b(siblings);
                                    tracker.b(groupRoot, true);
                                    break;
                                }
                                ec.c();
                                if (interrupted) return;
                            }
                        }
                    };
                }

            }

            private void applySubtreeBends(final SubtreeLayout tree, final double minLeft, final double maxRight, final double minTop, final double maxBottom)
            {
                boolean interrupted = LoopGuard.interrupted;
                // Adds two bus outlines at the bus distance from the shape. One lies above, at mm
                // = top minus distance, from minLeft to maxRight; the other lies below, at mp =
                // bottom plus distance, from minTop to maxBottom. Each starts and ends with a
                // vertical segment from oY. Routing style 0 crosses in two segments through a
                // point one distance further out at oX; other styles cross straight. Example: top
                // 0 and distance 10 give mm -10 and a peak at -20.
                double incl = info.getBusDistance();

                double mm = tree.getTop() - incl;
                double mp = tree.getBottom() + incl;
                double oX = tree.getOffsetX();
                double oY = tree.getOffsetY();

                tree.addSegment(minLeft, oY, minLeft, mm);
                if (info.getRoutingStyle() == 0) {
                    tree.addSegment(minLeft, mm, oX, mm - incl);
                    tree.addSegment(oX, mm - incl, maxRight, mm);
                    if (interrupted) {
                        tree.addSegment(minLeft, mm, maxRight, mm);
                    }
                }
                else {
                    tree.addSegment(minLeft, mm, maxRight, mm);
                }
                tree.addSegment(maxRight, mm, maxRight, oY);

                tree.addSegment(minTop, oY, minTop, mp);
                if (info.getRoutingStyle() == 0) {
                    tree.addSegment(minTop, mp, oX, mp + incl);
                    tree.addSegment(oX, mp + incl, maxBottom, mp);
                    if (interrupted) {
                        tree.addSegment(minTop, mp, maxBottom, mp);
                    }
                }
                else {
                    tree.addSegment(minTop, mp, maxBottom, mp);
                }
                tree.addSegment(maxBottom, mp, maxBottom, oY);
                tree.commit();
            }

            private y.j.n getPortOffset(final y.b.i i)
            {
                // The four readers transform a graph value of the edge into this placer's side, so
                // callers compare values in one orientation.
                return LoopGuard.transform(getSide(), graph.u(i));
            }

            private y.j.n computeEdgeOffset(final y.b.i inPort)
            {
                return LoopGuard.transform(getSide(), graph.q(inPort));
            }

            private y.j.n getChildShapesOffset(final y.b.i outPort)
            {
                return LoopGuard.transform(getSide(), graph.p(outPort));
            }

            private y.j.n getPortOffsetOf(final y.b.i e)
            {
                return LoopGuard.transform(getSide(), graph.w(e));
            }

            private void applyChildConnector(final y.b.i edge, final y.j.n offset)
            {
                // Writes through graph.b after transforming to the side's opposite;
                // setChildConnector does the same through graph.d.
                graph.b(edge, LoopGuard.transform(getSide().opposite(), offset));
            }

            private void setChildConnector(final y.b.i edge, final y.j.n offset)
            {
                graph.d(edge, LoopGuard.transform(getSide().opposite(), offset));
            }

            public Sequencer createGroupRouter(final LoopGuard.Side side, final y.b.y_2 group)
            {
                // The router is horizontal for every side and takes start and end from the group's
                // NodeInfo, which holds defaults when the node has none.
                SubtreeRouter router = new SubtreeRouter(side, LoopGuard.Orientation.HORIZONTAL);

                NodeInfo info = SubtreeGroupPlacer.getNodeInfo(group);
                router.setStart(info.getStart());
                router.setEnd(info.getEnd());

                return router;
            }

            public void finishLayout()
            {
                boolean interrupted = LoopGuard.interrupted;
                // The wrapped context finishes first, so its results are in place before the group
                // is moved.
                if (wrapped != null) {
                    wrapped.finishLayout();
                }
                do {
                    if (!childGroups.containsKey(groupNode)) {
                        break;
                    }
                    // The tracked nodes are copied and the tracker restored, so all members are
                    // present while they are moved and routed; the copy is tracked again at the
                    // end.
                    y.b.z subTrackers = new y.b.z(tracker.d());
                    tracker.k();

                    // The representative is shifted by the offset stored in layoutSubtree, and its
                    // node labels are shifted by the same amount.
                    graph.c(groupNode, graph.w(groupNode) + offset.b(), graph.p(groupNode) + offset.c());

                    y.b.k dp_cf = graph.c(y.h.db.cf);
                    if (dp_cf != null && dp_cf.e(groupNode) != null) {
                        r_2[] nl = (r_2[])dp_cf.e(groupNode);
                        for (int i = 0; i < nl.length; i++) {
                            r_2 label = nl[i];
                            label.i(label.qd() + offset.b(), label.vd() + offset.c());
                            if (interrupted) break;
                        }
                    }

                    // The routes are read while the moved edges still leave the representative;
                    // reattaching them first would drop them from groupNode.h() and so from the
                    // route table.
                    y.b.j bends = createGroupEdgeBends();
                    // The members' own children have their places and routes; their edges leave
                    // the members again.
                    for (y.b.ab ec = new y.b.b(groupNode.h()).sf(); ec.d(); ec.c()) {
                        y.b.y_2 member = (y.b.y_2)movedEdges.remove(ec.l());
                        if (member != null) {
                            graph.c(ec.l(), member, ec.l().w());
                        }
                    }
                    y.b.z siblings = (y.b.z)childGroups.get(groupNode);
                    // Members hold positions relative to the representative, so adding its final
                    // position places them; the representative keeps its own position.
                    double dx = graph.w(groupNode);
                    double dy = graph.p(groupNode);

                    for (y.b.f nc = siblings.vf(); nc.d();) {
                        y.b.y_2 n = nc.j();
                        if (interrupted) break;
                        if (n != groupNode) {
                            graph.c(n, graph.w(n) + dx, graph.p(n) + dy);
                        }
                        moveGroupEdges(bends, n);
                        nc.c();
                        if (interrupted) break;
                    }

                    // Labels are moved only after every member has its final position, since their
                    // shifts come from graph.h of those nodes.
                    moveGroupEdges(siblings);
                    tracker.b(subTrackers);
                }
                while (false);

                // Runs even when the root is not a representative. Every saved port assignment is
                // written back into nodeMapping, and the original constraint providers replace the
                // temporary ones.
                for (y.b.f nc = graph.n(); nc.d();) {
                    y.b.y_2 n = nc.j();
                    if (interrupted) break;
                    if (edgeStyles.e(n) != null) {
                        nodeMapping.b(n, edgeStyles.e(n));
                    }
                    nc.c();
                    if (interrupted) break;
                }
                if (sourcePortConstraints != null) {
                    graph.b(o_2.qub, sourcePortConstraints);
                }
                if (targetPortConstraints != null) {
                    graph.b(o_2.rub, targetPortConstraints);
                }
            }

            private void moveGroupEdges(final y.b.z nodes)
            {
                // Shifts edge labels after the move. For each non-representative member, labels of
                // its n.j() edges move by graph.h of the edge's e.w() node and go to the layout
                // key's b; edges running from the member to a group member are skipped. On the
                // representative's m() edges, its q() edge's labels move by offset and the others
                // by graph.h of the representative. Without a y.h.db.bf provider nothing happens.
                boolean interrupted = LoopGuard.interrupted;
                y.b.k dp_bf = graph.c(y.h.db.bf);
                if (dp_bf == null) return;
                for (y.b.f nc = nodes.vf();nc.d();) {
                    y.b.y_2 n = nc.j();
                    if (interrupted) return;
                    if (n != groupNode) {
                        for (y.b.ab ec = n.j(); ec.d();) {
                            y.b.i e = ec.l();
                            if (interrupted) break;
                            // edges leaving this node towards a group node keep their labels
                            if ((e.y() != n) || !isGroupNode(e.w())) {
                                y.h.wb bounds = graph.h((Object)e.w());

                                r_2[] nl = (r_2[])dp_bf.e(e);

                                if (nl != null) {
                                    for (int i = 0; i < nl.length; i++) {
                                        r_2 label = nl[i];
                                        label.i(label.qd() + bounds.d(), label.vd() + bounds.b());
                                        nodeSequencer.getLayoutKey().b(graph, label);
                                        if (interrupted) break;
                                    }
                                }
                            }
                            ec.c();
                        }
                    }
                    nc.c();
                    if (interrupted) break;
                }

                double dx = offset.b();
                double dy = offset.c();
                for (y.b.ab ec = groupNode.m();ec.d();) {
                    y.b.i e = ec.l();
                    r_2[] nl = (r_2[])dp_bf.e(e);
                    if (nl != null) {
                        if (groupNode.q() == e) {
                            for (int i = 0; i < nl.length; i++) {
                                r_2 label = nl[i];
                                label.i(label.qd() + dx, label.vd() + dy);
                                if (interrupted) break;
                            }
                            ec.c();
                            if (interrupted) break;
                            continue;
                        }
                        for (int i = 0; i < nl.length; i++) {
                            r_2 label = nl[i];
                            label.i(label.qd() + graph.h((Object)groupNode).d(), label.vd() + graph.h((Object)groupNode).b());
                            nodeSequencer.getLayoutKey().b(graph, label);
                            if (interrupted) break;
                        }
                    }
                    ec.c();
                    if (interrupted) break;
                }
            }

            // The routes of the representative's edges, as the wrapped layout made them: the
            // edge into the group ends on its parent's bus, and each edge out of it starts on the
            // bus to its children, where the members' own edges join them.
            private y.b.j createGroupEdgeBends()
            {
                // Routes are stored under group-root keys through bends.b. An incoming edge from
                // an unmarked node gets that node's q() edge route and end point in front, and
                // lastOffset keeps that edge's graph.p value.
                boolean interrupted = LoopGuard.interrupted;
                y.b.j bends = y.f.fb.d();

                y.b.y_2 m = groupNode;
                for (y.b.ab ec = groupNode.m(); ec.d();) {
                    y.b.i e = ec.l();
                    y.b.db nl = new y.b.db();
                    m = getGroupRoot(e.y(), false);
                    if (interrupted) break;

                    if (m != e.y()) {
                        y.b.i intermediate = e.y().q();
                        lastOffset = graph.p(intermediate);
                        nl.addAll(graph.r(intermediate));
                        nl.add(graph.q(intermediate));
                    }
                    nl.addAll(graph.r(e));
                    bends.b(getGroupRoot(e.y(), false), nl);

                    ec.c();
                    if (interrupted) break;
                }
                m = groupNode;
                for (y.b.ab ec = m.h();ec.d();) {
                    y.b.i e = ec.l();
                    y.b.db nl = graph.r(e);

                    m = getGroupRoot(e.w(), true);
                    if (interrupted) return bends;
                    bends.b(m, nl);
                    ec.c();
                    if (interrupted) break;
                }
                return bends;
            }

            private void moveGroupEdges(final y.b.j bends, final y.b.y_2 n)
            {
                // For the representative, outerOffset goes back on its q() edge and
                // childPortOffset on each h() edge first. Then each outgoing edge of n gets the
                // route stored for its target's group root, with a point in front that joins the
                // edge's port to the first stored bend. Each incoming edge gets its source's route
                // with a point appended toward its end. Every target and source must have an entry
                // in bends.
                boolean interrupted = LoopGuard.interrupted;
                if (n == groupNode) {
                    setChildConnector(groupNode.q(), outerOffset);
                    y.b.ab ec = groupNode.h();
                    while (ec.d()) {
                        y.b.i e = ec.l();
                        applyChildConnector(e, childPortOffset);
                        ec.c();
                        if (interrupted) break;
                    }
                }

                int contentOrientation = info.getRoutingStyle();
                y.b.ab ec = n.h();
                while (ec.d()) {
                    y.b.i e = ec.l();

                    y.j.n port = graph.u(e);
                    double begX = port.b();
                    double begY = port.c();
                    if (interrupted) break;
                    y.b.y_2 m = getPlacer().getOwner().getGroupRoot(e.w(), true);

                    y.b.db nl = new y.b.db(((y.b.db)bends.e(m)).cf());
                    do {
                        if (nl.isEmpty()) {
                            break;
                        }
                        y.j.n nodeBend = (y.j.n)nl.hf();

                        // When getSideIndexOpposite holds, style 1 adds (port x, bend y), and
                        // style 0 shifts that y by the bus distance, minus for index 0 and plus
                        // otherwise. On other sides, style 1 adds (bend x, port y), and style 0
                        // shifts x, minus for index 3 and plus otherwise. Without interrupt only
                        // the first matching point is added. Example: port (50, 0), bend (80, 40),
                        // distance 10, index 0, style 0 give (50, 30).
                        boolean nw = getSideIndexOpposite(side);

                        if (nw) {
                            if (contentOrientation == 1) {
                                nl.add(0, new y.j.n(begX, nodeBend.c()));
                                if (!interrupted) break;
                            }
                            if (contentOrientation != 0) break;
                            if (getSideIndex(side) == 0) {
                                nl.add(0, new y.j.n(begX, nodeBend.c() - info.getBusDistance()));
                                if (!interrupted) break;
                            }
                            nl.add(0, new y.j.n(begX, nodeBend.c() + info.getBusDistance()));
                            if (!interrupted) break;
                        }

                        if (contentOrientation == 1) {
                            nl.add(0, new y.j.n(nodeBend.b(), begY));
                            if (!interrupted) break;
                        }

                        if (contentOrientation == 0) {
                            if (getSideIndex(side) == 3) {
                                nl.add(0, new y.j.n(nodeBend.b() - info.getBusDistance(), begY));
                                if (!interrupted) break;
                            }
                            nl.add(0, new y.j.n(nodeBend.b() + info.getBusDistance(), begY));
                        }

                    }
                    while (false);
                    if (!nl.isEmpty()) {
                        setPath(e, nl);
                    }

                    ec.c();
                    if (interrupted) break;
                }

                // Incoming edges end at graph.q of n.q(). The appended point mirrors the outgoing
                // case with opposite signs: plus the bus distance for index 0 or 3, minus
                // otherwise.
                y.j.n offset2 = graph.q(n.q());
                double endX = offset2.b();
                double endY = offset2.c();

                for (ec = n.m();ec.d();) {
                    y.b.i e = ec.l();

                    // Once createGroupEdgeBends has set lastOffset, it is applied to every
                    // incoming edge of every member.
                    if (lastOffset != null) {
                        graph.b(e, lastOffset);
                    }
                    y.b.y_2 source = getPlacer().getOwner().getGroupRoot(e.y(), false);

                    y.b.db nl = new y.b.db(((y.b.db)bends.e(source)).cf());
                    do {
                        if (nl.isEmpty()) {
                            break;
                        }
                        y.j.n nodeBend = (y.j.n)nl.jf();

                        boolean nw = getSideIndexOpposite(side);

                        if (nw) {
                            if (contentOrientation == 1) {
                                nl.add(new y.j.n(endX, nodeBend.c()));
                                if (!interrupted) break;
                            }

                            if (contentOrientation != 0) break;
                            if (getSideIndex(side) == 0) {
                                nl.add(new y.j.n(endX, nodeBend.c() + info.getBusDistance()));
                                if (!interrupted) break;
                            }

                            nl.add(new y.j.n(endX, nodeBend.c() - info.getBusDistance()));
                            if (!interrupted) break;
                        }

                        if (contentOrientation == 1) {
                            nl.add(new y.j.n(nodeBend.b(), endY));
                            if (!interrupted) break;
                        }
                        if (contentOrientation == 0) {
                            if (getSideIndex(side) == 3) {
                                nl.add(new y.j.n(nodeBend.b() + info.getBusDistance(), endY));
                                if (!interrupted) break;
                            }
                            nl.add(new y.j.n(nodeBend.b() - info.getBusDistance(), endY));
                        }
                    }
                    while (false);

                    if (!nl.isEmpty()) {
                        setPath(e, nl);
                    }

                    ec.c();
                    if (interrupted) break;
                }
            }

            // Sets the edge's bends without those on one line with both their neighbours, the
            // edge's ends included, so a route along a bus does not double back.
            private void setPath(final y.b.i e, final y.b.db bends)
            {
                // Example: points (0,0), (0,5), (0,10), (10,10) drop (0,5), since x stays 0 on
                // both sides, and then keep (0,10). The index steps back after each removal so the
                // previous point is tested against its new neighbour. Only exact equality counts,
                // and the two end points serve only the tests and are never stored as bends.
                ArrayList points = new ArrayList(bends);
                points.add(0, graph.u(e));
                points.add(graph.q(e));
                for (int i = 1; i < points.size() - 1;) {
                    y.j.n p = (y.j.n)points.get(i - 1), q = (y.j.n)points.get(i), r = (y.j.n)points.get(i + 1);
                    if ((p.b() == q.b() && q.b() == r.b()) || (p.c() == q.c() && q.c() == r.c())) {
                        points.remove(i);
                        i = Math.max(1, i - 1);
                    } else {
                        i++;
                    }
                }
                y.b.db path = new y.b.db();
                path.addAll(points.subList(1, points.size() - 1));
                graph.b(e, path);
            }

            private int getSideIndex(final LoopGuard.Side side)
            {
                // Checked in this order: DEFAULT or NORTH gives 0, FRONT or MIDDLE 2, INNER or
                // CENTER 3, anything else 1. A side that holds flags from two of these groups gets
                // the earlier index.
                return (side.has(LoopGuard.Side.DEFAULT) || side.has(LoopGuard.Side.NORTH)) ?
                       0 : ((side.has(LoopGuard.Side.FRONT) || side.has(LoopGuard.Side.MIDDLE)) ?
                            2 : ((side.has(LoopGuard.Side.INNER) || side.has(LoopGuard.Side.CENTER)) ?
                                 3 : 1));
            }

            private boolean getSideIndexOpposite(final LoopGuard.Side side)
            {
                // True exactly for the sides that getSideIndex maps to 0 or 2.
                return side.has(LoopGuard.Side.DEFAULT) || side.has(LoopGuard.Side.NORTH) ||
                       side.has(LoopGuard.Side.FRONT) || side.has(LoopGuard.Side.MIDDLE);
            }

            private DelegatingPlacer getPlacer()
            {
                // Lets moveGroupEdges reach the outer placer's getGroupRoot through the enclosing
                // DelegatingPlacer.
                return DelegatingPlacer.this;
            }
        }
    }

    /**
     * Value key for groupParallelEdges: two nodes give equal keys when their n.g() lists, their
     * n.e() lists and their shape data are equal. Both lists are sorted by s() first, so the order
     * in which the cursors yield nodes does not matter. hashCode combines the same three parts as
     * equals, using 0 for null data.
     */
    static class PlacementKey
    {
        private y.b.z outNodes;
        private y.b.z inNodes;
        private Object data;

        PlacementKey(final y.b.f out, final y.b.f in, final Object shape)
        {
            data = shape;

            outNodes = new y.b.z(out);
            outNodes.sort(new Comparator() {
                public int compare(final Object lhs, final Object rhs) {
                    return y.f.y_2.b(((y.b.y_2)lhs).s(), ((y.b.y_2)rhs).s());
                }
            });

            inNodes = new y.b.z(in);
            inNodes.sort(new Comparator() {
                public int compare(final Object lhs, final Object rhs) {
                    return y.f.y_2.b(((y.b.y_2)lhs).s(), ((y.b.y_2)rhs).s());
                }
            });
        }

        public boolean equals(final Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PlacementKey that = (PlacementKey)o;

            // Null data equals only null data; otherwise the data's own equals decides.
            if (data != null ? !data.equals(that.data) : that.data != null) return false;
            if (!outNodes.equals(that.outNodes)) return false;
            if (!inNodes.equals(that.inNodes)) return false;

            return true;
        }

        public int hashCode()
        {
            int result = outNodes.hashCode();
            result = 31 * result + inNodes.hashCode();
            result = 31 * result + (data != null ? data.hashCode() : 0);
            return result;
        }
    }
}
