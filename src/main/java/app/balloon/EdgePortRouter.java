/*
 * Routes edges that carry port ids through a node grouping held in a BalloonModel. storePortPoints
 * records where each port id touches its node, and routeNodeEdges turns those points into fixed
 * Port entries, with a side each, for group nodes that updateRoutedEdges flagged. routePortEdges
 * wraps the graph's port-id, bend, anchor and port data maps. It then splits each ported edge
 * between different groups into a chain of pseudo edges through the groups in between.
 * assignBendPoints merges each chain's bends back onto the original edge and deletes the pseudo
 * edges, and restoreProviders puts back or removes every wrapped map and clears all per-run maps,
 * so it comes last.
 */
package app.balloon;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.EdgeMap;
import y.base.Graph;
import y.base.ListCell;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.base.ObjectMap;
import y.base.PointList;
import y.geom.Point2D;
import y.util.IntValueFunction;
import y.util.MapFactory;
import y.layout.Bends;
import y.layout.LayoutGraph;
import y.layout.LayoutKeys;
import y.layout.NodeLayout;
import y.layout.Port;

/**
 * Utility class handling edge ports.
 */
class EdgePortRouter {


    // Key of a stored port point: the port id and the node the point belongs to.
    private static class PointKey {
        /**
         * Holds the port id taken from a port-id data map, not a node; equals is used, so equal
         * ids on the same node share one entry.
         */
        private final Object node;
        private final Node edge;

        PointKey(Object node, Node edge) {
            this.node = node;
            this.edge = edge;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            PointKey pointKey = (PointKey) o;
            return node.equals(pointKey.node) && edge.equals(pointKey.edge);
        }

        @Override
        public int hashCode() {
            // Mixes both hashes with a 31 multiplier so equal keys by equals always hash alike.
            int result = node.hashCode();
            result = 31 * result + edge.hashCode();
            return result;
        }
    }

    /**
     * Tolerance in layout units for matching a point offset to a node border in computePortSide.
     */
    private static final double epsilon = 1e-1;
    private final LayoutGraph graph;
    private BalloonModel grouping;
    /**
     * Filled by storeSourcePoint, keyed by port id and node.
     */
    private ObjectMap secondaryPoints;
    /**
     * Filled by storeTargetPoint, keyed by port id and node.
     */
    private ObjectMap primaryPoints;
    /**
     * Boolean per node, written by updateRoutedEdges and read by isRouted.
     */
    private NodeMap routedEdges;
    /**
     * Edges queued by routePortEdges for splitting; assignBendPoints walks the same list.
     */
    private EdgeList pendingEdges;
    /**
     * Original edge to the EdgeList of pseudo edges created for it.
     */
    private EdgeMap chainsByEdge;
    /**
     * Each pseudo edge, and the original edge, to the original edge; null for edges never split.
     */
    private EdgeMap chainHead;
    /**
     * Each pseudo edge, and the original edge, to the last pseudo edge of its chain.
     */
    private EdgeMap chainLast;
    /**
     * Maps registered before the wrappers replaced them; restoreProviders puts each back, or
     * removes the key when the saved value is null.
     */
    private DataMap savedSourceProvider;
    private DataMap savedTargetProvider;
    private DataMap savedBendProvider;
    private DataMap savedAnchorProvider;
    private DataMap savedPortProvider;
    /**
     * Lets restoreProviders touch the bend, anchor and port keys only when installBendProviders
     * has run.
     */
    private boolean providersReplaced;


    /**
     * Only empty per-run maps are created here; the graph's data maps stay untouched until
     * routePortEdges.
     */
    EdgePortRouter(LayoutGraph graph, BalloonModel grouping) {
        this.graph = graph;
        this.grouping = grouping;
        this.secondaryPoints = MapFactory.createHashedMap();
        this.primaryPoints = MapFactory.createHashedMap();
        this.routedEdges = MapFactory.createNodeMap();
        this.chainsByEdge = MapFactory.createEdgeMap();
        this.chainHead = MapFactory.createEdgeMap();
        this.chainLast = MapFactory.createEdgeMap();
        this.pendingEdges = new EdgeList();
        this.providersReplaced = false;
    }


    /**
     * Every node gets an explicit value, so isRouted never reads an unset entry. This must run
     * before routeNodeEdges and before restoreProviders clears the map.
     */
    void updateRoutedEdges() {
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node node = nc.node();
            if (grouping.isGroupNode(node) && needsRouting(node)) {
                routedEdges.setBool(node, true);
            } else {
                routedEdges.setBool(node, false);
            }
        }
    }

    /**
     * True when some incident edge has a port id and the grouping finds a relation between the
     * node and the edge's other end. The first loop covers both directions when both maps exist.
     * The later loops cover the case where only one map is registered: out-edges for source ids,
     * in-edges for target ids.
     */
    private boolean needsRouting(Node node) {
        // The maps are read from the node's own graph, which this local name shadows.
        Graph graph = node.getGraph();
        DataMap sourcePortIds = graph.getDataMap(PortIdKeys.SOURCE_PORT_ID);
        DataMap targetPortIds = graph.getDataMap(PortIdKeys.TARGET_PORT_ID);

        if (sourcePortIds != null && targetPortIds != null) {
            for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
                Edge edge = ec.edge();
                if (((sourcePortIds.get(edge) != null) || (targetPortIds.get(edge) != null))
                        && grouping.findRelation(edge.opposite(node), node) != null) {
                    return true;
                }
            }
        }

        if (sourcePortIds != null) {
            for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
                Edge edge = ec.edge();
                if ((sourcePortIds.get(edge) != null)
                        && grouping.findRelation(edge.target(), node) != null) {
                    return true;
                }
            }
        }

        if (targetPortIds != null) {
            for (EdgeCursor ec = node.inEdges(); ec.ok(); ec.next()) {
                Edge edge = ec.edge();
                if ((targetPortIds.get(edge) != null)
                        && grouping.findRelation(edge.source(), node) != null) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Null-safe; false for any node that updateRoutedEdges did not flag.
     */
    boolean isRouted(Node node) {
        return node != null && routedEdges.getBool(node);
    }


    boolean isPortedEdge(Edge edge) {
        return hasSourcePort(edge) || hasTargetPort(edge);
    }


    /**
     * Reads the map registered at call time, so after routePortEdges pseudo edges also answer true
     * through the wrapper.
     */
    boolean hasSourcePort(Edge edge) {
        DataMap sourcePortIds = graph.getDataMap(PortIdKeys.SOURCE_PORT_ID);
        return sourcePortIds != null && sourcePortIds.get(edge) != null;
    }


    boolean hasTargetPort(Edge edge) {
        DataMap targetPortIds = graph.getDataMap(PortIdKeys.TARGET_PORT_ID);
        return targetPortIds != null && targetPortIds.get(edge) != null;
    }


    // Looks up a source point, first in the primary points, then in the secondary (source) ones.
    private Point2D findSourcePoint(Object port, Node edge) {
        // The second parameter is the node the point belongs to. Primary points are checked first,
        // so a target point stored for the same port id and node wins over a source point.
        if (port != null) {
            Point2D point = (Point2D) primaryPoints.get(new PointKey(port, edge));
            return (point == null) ? (Point2D) secondaryPoints.get(new PointKey(port, edge)) : point;
        } else {
            return null;
        }
    }


    // Store source point only in secondary points.
    private void storeSourcePoint(Object port, Node me, Point2D point) {
        secondaryPoints.set(new PointKey(port, me), point);
    }


    // Looks up a target point, first in the secondary (source) points. If this fails, the primary
    // (target) ones are tried.
    private Point2D findTargetPoint(Object port, Node me) {
        // Mirror of findSourcePoint with the lookup order reversed; a null port id means no port
        // at this end.
        if (port != null) {
            Point2D point = (Point2D) secondaryPoints.get(new PointKey(port, me));
            return (point == null) ? (Point2D) primaryPoints.get(new PointKey(port, me)) : point;
        } else {
            return null;
        }
    }


    // Store target point only in primary points.
    private void storeTargetPoint(Object port, Node me, Point2D point) {
        primaryPoints.set(new PointKey(port, me), point);
    }


    // Routes all ports on a node of its real incident edges. Every routed edge is stored in a map.
    // Returns the number of incident edges without a stored port point.
    int routeNodeEdges(Node node, PointList ports, EdgeMap sourcePorts, EdgeMap targetPorts) {
        int degree = 0;

        DataMap sourcePortIds = graph.getDataMap(PortIdKeys.SOURCE_PORT_ID);
        DataMap targetPortIds = graph.getDataMap(PortIdKeys.TARGET_PORT_ID);

        if (isRouted(node)) {
            for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
                Edge edge = ec.edge();
                Node source = edge.source();
                Node target = edge.target();

                // When a source-id map exists, a self-loop takes only this branch, so its target
                // end is never looked up.
                if (source == node && sourcePortIds != null) {
                    Point2D point = findSourcePoint(sourcePortIds.get(edge), node);

                    if (point != null) {
                        // The side is derived from the stored point's offset from the node center.
                        int side = computePortSide(source, point);
                        Port port = Port.create(point.getX(), point.getY(), side);
                        PointList original = new PointList();
                        original.add(port);
                        sourcePorts.set(edge, original);
                        ports.add(port);
                    } else {
                        degree++;
                    }
                } else if (target == node && targetPortIds != null) {
                    Point2D point = findTargetPoint(targetPortIds.get(edge), node);

                    if (point != null) {
                        int side = computePortSide(target, point);
                        Port port = Port.create(point.getX(), point.getY(), side);
                        PointList original = new PointList();
                        original.add(port);
                        targetPorts.set(edge, original);
                        ports.add(port);
                    } else {
                        degree++;
                    }
                } else {
                    // An end whose port-id map is absent counts as an edge without a stored point.
                    degree++;
                }
            }


            return degree;
        } else {
            return node.degree();
        }
    }


    // Calculates side a node on which the port line should be drawn.
    private int computePortSide(Node node, Point2D point) {
        NodeLayout layout = graph.getNodeLayout((Object) node);
        double width2 = layout.getWidth() * 0.5;
        double height2 = layout.getHeight() * 0.5;
        double x = point.getX();
        double y = point.getY();

        // Top
        if (Math.abs(y + height2) < epsilon && Math.abs(x - width2) > epsilon && Math.abs(x + width2) > epsilon) {
            return 1;
        } else if (Math.abs(y - height2) < epsilon && Math.abs(x - width2) > epsilon && Math.abs(x + width2) > epsilon) {
            // Bottom
            return 2;
        } else if (Math.abs(x + width2) < epsilon && Math.abs(y - height2) > epsilon && Math.abs(y + height2) > epsilon) {
            // Left
            return 8;
        } else if (Math.abs(x - width2) < epsilon && Math.abs(y - height2) > epsilon && Math.abs(y + height2) > epsilon) {
            // Right
            return 4;
        } else {
            // Corner or inner point: any side.
            return 255;
        }
    }


    // Stores position of ports
    void storePortPoints() {
        // Records the current source and target point of every ported edge under its port id and
        // end node. A later edge with the same id on the same node overwrites the earlier entry,
        // so such edges share the point of the last one visited.
        DataMap sourcePortIds = graph.getDataMap(PortIdKeys.SOURCE_PORT_ID);
        DataMap targetPortIds = graph.getDataMap(PortIdKeys.TARGET_PORT_ID);

        if (sourcePortIds != null || targetPortIds != null) {
            for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
                Edge edge = ec.edge();
                Object sourcePort = (sourcePortIds != null) ? sourcePortIds.get(edge) : null;

                if (sourcePort != null) {
                    storeSourcePoint(sourcePort, edge.source(), graph.getSourcePoint(edge));
                }

                Object targetPort = (targetPortIds != null) ? targetPortIds.get(edge) : null;

                if (targetPort != null) {
                    storeTargetPoint(targetPort, edge.target(), graph.getTargetPoint(edge));
                }
            }
        }
    }


    // Splits ported edges between different groups into pseudo chains.
    boolean routePortEdges() {
        DataMap sourcePortIds = graph.getDataMap(PortIdKeys.SOURCE_PORT_ID);
        DataMap targetPortIds = graph.getDataMap(PortIdKeys.TARGET_PORT_ID);

        if (sourcePortIds == null && targetPortIds == null) {
            return false;
        }

        // The wrappers read chainHead and chainLast when queried, so the chains that splitChain
        // records below take effect without reinstalling them.
        installBendProviders();

        EdgeMap sourceIds = installSourceProvider();
        EdgeMap targetIds = installTargetProvider();
        // Read again so the checks below go through the new wrappers; both are non-null now, even
        // if a key had no map before.
        sourcePortIds = graph.getDataMap(PortIdKeys.SOURCE_PORT_ID);
        targetPortIds = graph.getDataMap(PortIdKeys.TARGET_PORT_ID);

        // Edges will be split into pseudo chains
        EdgeCursor ec;
        boolean okToSplit = false;

        // Collect all edges that can be split into pseudo chains.
        for (ec = graph.edges(); ec.ok(); ec.next()) {
            Edge edge = ec.edge();
            okToSplit = isChainEdge(edge, sourcePortIds, targetPortIds);

            if (okToSplit) {
                pendingEdges.add(edge);
            }
        }

        // Finally, split. Store the endpoint, so we can restore the edge afterwards.
        for (ec = pendingEdges.edges(); ec.ok(); ec.next()) {
            Edge edge = ec.edge();
            // The target id is read through the wrapper before this edge is split, so for an edge
            // not yet split it is the previously registered value.
            splitChain(edge, sourceIds, targetIds, targetPortIds.get(edge));
        }


        return !pendingEdges.isEmpty();
    }

    /**
     * An edge qualifies when it has a port id at either end and its endpoints neither share a
     * parent nor are parent and child.
     */
    private boolean isChainEdge(Edge edge, DataMap sourcePortIds, DataMap targetPortIds) {
        boolean okToSplit;
        Node source = edge.source();
        Node target = edge.target();
        Node sourceRoot = grouping.getParent(source);
        Node targetRoot = grouping.getParent(target);

        // We expect either a source port or a target port.
        okToSplit = sourcePortIds.get(edge) != null
                || targetPortIds.get(edge) != null;

        // Self loops are bad. Edges connecting sibling nodes are bad.
        okToSplit = okToSplit && sourceRoot != targetRoot
                && sourceRoot != target && targetRoot != source;
        return okToSplit;
    }


    // Splits a chain, adds required pseudo edges to the graph and annotates them with the original
    // source and endpoint.
    private void splitChain(Edge edge, EdgeMap sourceIds, EdgeMap targetIds, Object originalTarget) {
        Node source = edge.source();
        Node target = edge.target();
        Node root = grouping.getCommonAncestor(source, target);
        // Taken before the split, because the last chain edge takes over this target point.
        Point2D originalPoint = graph.getTargetPoint(edge);

        EdgeList chain = new EdgeList();
        PointList intermediates = new PointList();
        PointList deepPath = new PointList();

        // Build an intermediate node list: the ancestors of the source below the common root,
        // followed by the ancestors of the target below the common root in reverse order.
        for (Node cur = grouping.getParent(target); cur != root; cur = grouping.getParent(cur)) {
            deepPath.addFirst(cur);
        }

        for (Node cur = grouping.getParent(source); cur != root; cur = grouping.getParent(cur)) {
            intermediates.addLast(cur);
        }

        // The source side runs upward and the target side downward, giving a path from the
        // source's group to the target's group.
        intermediates.appendList(deepPath);

        // Split edge and introduce pseudo nodes if necessary.
        if (intermediates.size() > 0) {
            Node prev = source;

            for (ListCell cell = intermediates.firstCell(); cell != null; cell = cell.next()) {
                Node node = (Node) cell.value();

                // Pseudo edges map to the original edge as both source and target port id in the
                // wrapper maps.
                if (prev != source) {
                    Edge hyperEdge = graph.createEdge(prev, node);
                    chain.add(hyperEdge);
                    sourceIds.set(hyperEdge, edge);
                    targetIds.set(hyperEdge, edge);
                } else {
                    // The original edge becomes the first part of the chain, so it only has to be
                    // redirected to the first intermediate node.
                    graph.changeEdge(edge, source, node);
                    // From now on the original edge's target id resolves to the edge itself
                    // instead of its stored id.
                    targetIds.set(edge, edge);
                }

                prev = node;
            }


            // New edge to last node
            if (prev != target) {
                Edge hyperEdge = graph.createEdge(prev, target);
                chain.add(hyperEdge);
                sourceIds.set(hyperEdge, edge);
                targetIds.set(hyperEdge, originalTarget);
                graph.setTargetPoint(hyperEdge, originalPoint);
            } else {
                Edge hyperEdge = chain.lastEdge();
                targetIds.set(hyperEdge, originalTarget);
                graph.setTargetPoint(hyperEdge, originalPoint);
            }

            // Map every chain edge to the original edge and to the last chain edge.
            Edge last = chain.lastEdge();

            for (EdgeCursor ec = chain.edges(); ec.ok(); ec.next()) {
                Edge hyperEdge = ec.edge();
                chainHead.set(hyperEdge, edge);
                chainLast.set(hyperEdge, last);
            }

            // Some entry for the original edge.
            chainHead.set(edge, edge);
            chainLast.set(edge, last);

            // The stored list holds only pseudo edges, not the original edge; assignBendPoints
            // reads it back.
            chainsByEdge.set(edge, chain);
        }
    }


    // Provides source port ids for the pseudo edges, falling back to the previous provider.
    private EdgeMap installSourceProvider() {
        // Pseudo edge to its id; edges not in this map are answered by the previously registered
        // provider.
        final EdgeMap sourceIds = MapFactory.createEdgeMap();
        savedSourceProvider = graph.getDataMap(PortIdKeys.SOURCE_PORT_ID);

        // Replaces the registered map for the key; the wrapper reads savedSourceProvider when it
        // is queried, not when it is installed.
        graph.addDataMap(PortIdKeys.SOURCE_PORT_ID, new IntValueFunction() {
            @Override
            public Object get(Object o) {
                Object result = sourceIds.get(o);

                if (result == null) {
                    result = (savedSourceProvider != null) ? savedSourceProvider.get(o) : null;
                }

                return result;
            }
        });

        return sourceIds;
    }


    // Provides target port ids for the pseudo edges and the original edge, falling back to the
    // previous provider.
    private EdgeMap installTargetProvider() {
        // Same pattern as installSourceProvider, but this map also holds an entry for each
        // original edge that was split.
        final EdgeMap targetIds = MapFactory.createEdgeMap();
        savedTargetProvider = graph.getDataMap(PortIdKeys.TARGET_PORT_ID);

        graph.addDataMap(PortIdKeys.TARGET_PORT_ID, new IntValueFunction() {
            @Override
            public Object get(Object o) {
                Object result = targetIds.get(o);


                if (result == null) {
                    result = (savedTargetProvider != null) ? savedTargetProvider.get(o) : null;
                }

                return result;
            }
        });

        return targetIds;
    }


    // Wraps the edge data providers: unsplit edges keep their data, the last chain edge gets the
    // data of the original edge, all other chain edges get none.
    private void installBendProviders() {
        // Set before any wrapping, so restoreProviders handles these three keys even when none of
        // them had a map.
        providersReplaced = true;
        savedBendProvider = graph.getDataMap(LayoutKeys.BEND_KEY);

        // A key with no map stays unregistered, and restoring later removes it.
        if (savedBendProvider != null) {
            graph.addDataMap(LayoutKeys.BEND_KEY, new IntValueFunction() {
                @Override
                public Object get(Object o) {
                    if (o instanceof Edge) {
                        Edge edge = (Edge) o;
                        Edge first = (Edge) chainHead.get(edge);
                        Edge last = (Edge) chainLast.get(edge);

                        if (first == null) {
                            return savedBendProvider.get(edge);
                        } else if (edge == last) {
                            return savedBendProvider.get(first);
                        }
                    }

                    return null;
                }
            });
        }

        savedAnchorProvider = graph.getDataMap(Port.ANCHOR_KEY);

        if (savedAnchorProvider != null) {
            graph.addDataMap(Port.ANCHOR_KEY, new IntValueFunction() {
                @Override
                public Object get(Object o) {
                    if (o instanceof Edge) {
                        Edge edge = (Edge) o;
                        Edge first = (Edge) chainHead.get(edge);
                        Edge last = (Edge) chainLast.get(edge);

                        if (first == null) {
                            return savedAnchorProvider.get(edge);
                        } else if (edge == last) {
                            return savedAnchorProvider.get(first);
                        }
                    }

                    return null;
                }
            });
        }

        savedPortProvider = graph.getDataMap(LayoutKeys.PORT_KEY);

        if (savedPortProvider != null) {
            graph.addDataMap(LayoutKeys.PORT_KEY, new IntValueFunction() {
                @Override
                public Object get(Object o) {
                    if (o instanceof Edge) {
                        Edge edge = (Edge) o;
                        Edge first = (Edge) chainHead.get(edge);
                        Edge last = (Edge) chainLast.get(edge);

                        if (first == null) {
                            return savedPortProvider.get(edge);
                        } else if (edge == last) {
                            return savedPortProvider.get(first);
                        }
                    }

                    return null;
                }
            });
        }
    }


    /**
     * For each split edge, copies the bends of each pseudo edge in chain order onto the original
     * edge and deletes the pseudo edges. It then reconnects the original edge to the last pseudo
     * edge's target and gives it that edge's target point. Bends already on the original edge stay
     * in front. This needs routePortEdges to have run, and it must come before restoreProviders
     * clears chainsByEdge.
     */
    void assignBendPoints() {
        for (EdgeCursor ec = pendingEdges.edges(); ec.ok(); ) {
            Edge edge = ec.edge();
            EdgeList chain = (EdgeList) chainsByEdge.get(edge);
            Bends bends = graph.getBends(edge);
            Point2D end = null;
            Node endpoint = null;

            for (EdgeCursor cc = chain.edges(); cc.ok(); cc.next()) {
                Edge cur = cc.edge();
                Bends b = graph.getBends(cur);

                for (int i = 0; i < b.pointCount(); i++) {
                    Point2D point = b.getPoint(i);
                    bends.addPoint(point.getX(), point.getY());
                }

                // Overwritten on each pass, so after the loop these hold the last pseudo edge's
                // values.
                end = b.getTargetPoint();
                endpoint = cur.target();

                // Remove the pseudo edge
                if (edge != cur) {
                    graph.removeEdge(cur);
                }
            }

            // Runs after the loop because the final endpoint is known only once the last pseudo
            // edge has been read.
            graph.changeEdge(edge, edge.source(), endpoint);
            bends.setTargetPoint(end);
            ec.next();
        }
    }


    /**
     * Afterwards the point, flag and chain maps are null, so the routing methods that use them
     * cannot run on this instance again. Each wrapped key gets its previous map back, or is
     * removed when there was none.
     */
    void restoreProviders() {
        secondaryPoints = null;
        primaryPoints = null;
        routedEdges = null;
        pendingEdges = null;
        chainsByEdge = null;
        chainHead = null;
        chainLast = null;

        if (savedSourceProvider != null) {
            graph.addDataMap(PortIdKeys.SOURCE_PORT_ID, savedSourceProvider);
        } else {
            // Remove it if there was none before.
            graph.removeDataMap(PortIdKeys.SOURCE_PORT_ID);
        }

        savedSourceProvider = null;

        if (savedTargetProvider != null) {
            graph.addDataMap(PortIdKeys.TARGET_PORT_ID, savedTargetProvider);
        } else {
            graph.removeDataMap(PortIdKeys.TARGET_PORT_ID);
        }

        savedTargetProvider = null;

        // Skipped when routePortEdges returned early, so these keys keep whatever maps they had.
        if (providersReplaced) {
            if (savedBendProvider != null) {
                graph.addDataMap(LayoutKeys.BEND_KEY, savedBendProvider);
            } else {
                graph.removeDataMap(LayoutKeys.BEND_KEY);
            }

            savedBendProvider = null;

            if (savedAnchorProvider != null) {
                graph.addDataMap(Port.ANCHOR_KEY, savedAnchorProvider);
            } else {
                graph.removeDataMap(Port.ANCHOR_KEY);
            }

            savedAnchorProvider = null;

            if (savedPortProvider != null) {
                graph.addDataMap(LayoutKeys.PORT_KEY, savedPortProvider);
            } else {
                graph.removeDataMap(LayoutKeys.PORT_KEY);
            }

            savedPortProvider = null;
            providersReplaced = false;
        }
    }


    // Sets a node grouping.
    void setGrouping(BalloonModel grouping) {
        // Later calls to needsRouting, isChainEdge and splitChain use the new grouping. The flags
        // in routedEdges stay as they are until updateRoutedEdges runs again.
        this.grouping = grouping;
    }

}
