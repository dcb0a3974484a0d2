/*
 * Tests whether a directed graph can be reduced, one contraction of a chain node at a time, down
 * to two counted nodes, and can record each contraction as nodes and edges in a separate topology
 * graph. compact either runs compactGraph once or, for a non-tree graph with a layout, runs it
 * once per decomposition node through compactDecomposition. compactGraph orders nodes by depth and
 * lets buildSequence fill first and last neighbour arrays indexed by that order. It then takes
 * chain nodes from a work list or from buckets keyed by span, and rewrites those arrays for each
 * contraction. insertNodes shares one endpoint-pair map across the calls of a run, so a repeated
 * pair reuses the same topology node.
 */
package layout.seriesparallel;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import y.algo.DepthOrderAnalyzer;
import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node2;
import y.base.NodeList2;
import y.base.NodeMap;
import y.base.PointList;
import app.balloon.BalloonModel;
import y.util.DoubleUtils;
import y.util.GraphEditor;
import y.util.MapFactory;

class Compactor {

    /**
     * Key under which the topology graph holds its map from each created node to its NodeInfo;
     * compact registers the map and insertNodes reads it back.
     */
    static final String DECOMPOSITION_NODES_DPKEY =
            "y.layout.seriesparallel.SeriesParallelGraph.DECOMPOSITION_NODES_DPKEY";

    /**
     * Form without a topology: it builds a layout for the graph and compacts. It then applies the
     * layout's pending changes and disposes it before returning the compaction result.
     */
    public static boolean compact(Graph graph) {
        SeriesParallelLayout layout = new SeriesParallelLayout((y.b.e) graph, null);
        boolean i = compact(graph, null, layout);
        layout.applyPending((y.b.e) graph);
        layout.dispose();
        return i;
    }

    /**
     * The topology is cleared and prepared only when one is given, so records are produced only in
     * that case. One fresh endpoint map is shared by every compactGraph call of this run. The
     * decomposition path is taken only when a layout is supplied and the graph is not a tree.
     */
    public static boolean compact(Graph graph, Graph topology, SeriesParallelLayout layout) {
        boolean isLayoutOrdering = topology != null;
        if (isLayoutOrdering) {
            topology.clear();
            topology.addDataProvider(DECOMPOSITION_NODES_DPKEY, MapFactory.createNodeMap());
        }
        Map endpointsToOp = new HashMap();
        if (layout != null && !BalloonModel.isTree(graph)) {
            return compactDecomposition(graph, topology, isLayoutOrdering, endpointsToOp, layout);
        }
        return compactGraph(graph, topology, endpointsToOp, isLayoutOrdering);
    }

    /**
     * Runs compactGraph once per decomposition node, with the collected top nodes first and the
     * root appended last. Before each test, the node's subtree nodes and any mirror nodes are
     * passed to the editor, and they are restored after a success. The first failure ends the
     * loop, clears the topology and returns false.
     */
    private static boolean compactDecomposition(Graph graph, Graph topology, boolean layoutOrdering, Map endpointsToOp, SeriesParallelLayout layout) {
        y.h.r.m decomposition = layout.getDecomposition();
        NodeList2 decompositionNodes = SeriesParallelLayout.collectTopNodes(decomposition);
        decompositionNodes.add(decomposition.getRoot());

        layout.createMirrorStructure((y.b.e) graph, decomposition, decompositionNodes);
        GraphEditor ge = new GraphEditor(graph);
        ge.removeAllNodes();
        for (Cursor ps = decompositionNodes.nodes(); ps.ok(); ps.next()) {
            Node2 node = ps.node();
            NodeList2 subTreeNodes = layout.collectSubtreeNodes(node, decomposition);
            ge.removeNodes(subTreeNodes, true);
            NodeList2 mirrorNodes = layout.getMirrorNodes(node);
            if (mirrorNodes != null) {
                ge.removeNodes(mirrorNodes, true);
                // A pair of exactly two mirror nodes also has the edge from the first to the last
                // taken out.
                if (mirrorNodes.size() == 2) {
                    ge.removeEdge(mirrorNodes.firstNode().getEdgeTo(mirrorNodes.lastNode()));
                }
            }

            // An empty graph counts as a success, so a decomposition node with nothing left to
            // test passes through.
            if (graph.isEmpty() || compactGraph(graph, topology, endpointsToOp, layoutOrdering)) {
                ge.restoreNodes(subTreeNodes);
                if (mirrorNodes != null) {
                    ge.restoreNodes(mirrorNodes);
                }
            } else {
                ge.removeSelected();
                if (layoutOrdering) topology.clear();
                return false;
            }
        }
        ge.removeSelected();
        return true;
    }

    /**
     * Returns false when depth analysis fails or when there is not exactly one node with in-degree
     * zero. It also returns false when buildSequence rejects the successor structure or a
     * contraction hits one of the two rejected cases. Otherwise it returns isTerminal on the
     * remaining count.
     */
    private static boolean compactGraph(Graph graph, Graph topology, Map endpointsToOp, boolean layoutOrdering) {
        final int nodeCount = graph.nodeCount();
        int[] depths = new int[nodeCount];
        if (!DepthOrderAnalyzer.analyzeDepths(graph, depths)) {
            return false;
        }

        // Node orders are used below as indices into arrays of length nodeCount, so they must lie
        // in 0..nodeCount-1.
        final NodeMap nodeOrder = MapFactory.createNodeMap();
        DepthOrderAnalyzer.assignOrder(graph, depths, nodeOrder);
        Node2 source = findSource(graph);
        // For the node of order i, firstNodes[i] holds the predecessor recorded for it and
        // lastNodes[i] the successor it currently reaches; edgeCount[i] holds its remaining
        // counted degree.
        Node2[] firstNodes = new Node2[nodeCount];
        Node2[] lastNodes = new Node2[nodeCount];
        int[] edgeCount = new int[nodeCount];

        // Both a missing unique source and a rejected successor walk abort and leave the topology
        // empty.
        if (source == null || !buildSequence(source, firstNodes, lastNodes, edgeCount, nodeOrder)) {
            if (layoutOrdering) topology.clear();
            return false;
        }

        // Seeds the candidates. A node with one incoming and one outgoing edge goes to the work
        // list when it is its target's recorded first. It goes instead into the bucket for its
        // span, order(last) minus order(first), when its recorded last is that target; first order
        // 2 and last order 5 put it in bucket 3.
        PointList workList = new PointList();
        // Keeps any node from being pushed onto the work list twice; nodes are never taken out of
        // this set, so a node that qualifies again later is not queued again.
        Set inWorkList = new HashSet();
        PointList[] nodesByDepth = new PointList[nodeCount];
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge edge = ec.edge();
            Node2 source1 = edge.source();
            Node2 target = edge.target();
            int index = orderOf(nodeOrder, source1);
            int oc = source1.inDegree();
            if (oc == 1 && source1.outDegree() == 1) {
                if (source1 == firstNodes[orderOf(nodeOrder, target)]) {
                    if (inWorkList.add(source1)) {
                        workList.push(source1);
                    }
                } else if (lastNodes[index] == target) {
                    int referenceIndex = orderOf(nodeOrder, lastNodes[index]) - orderOf(nodeOrder, firstNodes[index]);
                    if (nodesByDepth[referenceIndex] == null) {
                        nodesByDepth[referenceIndex] = new PointList();
                    }
                    nodesByDepth[referenceIndex].push(source1);
                }
            }
        }

        // Starts at nodeCount and drops by one for each accepted contraction; isTerminal expects
        // it to end at 2.
        int opCount = nodeCount;
        // Bucket scan position; it only grows, so buckets are scanned from the current span
        // upward.
        int index = 0;
        while (true) {
            if (!workList.isEmpty() || index < nodeCount) {
                Node2 first = null;

                if (!workList.isEmpty()) {
                    first = (Node2) workList.pop();
                } else {
                    // Look for the next candidate whose span still matches the current depth index
                    while (first == null && index < nodeCount) {
                        if (nodesByDepth[index] != null && !nodesByDepth[index].isEmpty()) {
                            nesting:
                            while (!nodesByDepth[index].isEmpty()) {
                                first = (Node2) nodesByDepth[index].pop();
                                // A candidate that has left the graph, or whose span has changed
                                // since it was bucketed, is stale and discarded.
                                if (first.getGraph() != null) {
                                    int referenceIndex = orderOf(nodeOrder, lastNodes[orderOf(nodeOrder, first)]) - orderOf(nodeOrder, firstNodes[orderOf(nodeOrder, first)]);
                                    if (referenceIndex == index) {
                                        break nesting;
                                    } else {
                                        first = null;
                                    }
                                } else {
                                    first = null;
                                }
                            }
                            if (first != null) {
                                break;
                            }
                        }
                        index++;
                    }
                }
                if (first != null) {
                    // second is the chosen node's recorded predecessor and third its recorded
                    // successor; fi and ls are their orders.
                    int firstIndex = orderOf(nodeOrder, first);
                    Node2 second = firstNodes[firstIndex];
                    Node2 third = lastNodes[firstIndex];
                    int fi = orderOf(nodeOrder, second);
                    int ls = orderOf(nodeOrder, third);
                    // The flag is true when second is already third's recorded first or third is
                    // already second's recorded last.
                    boolean series = second == firstNodes[ls] || third == lastNodes[fi];
                    // Unflagged, and first is third's recorded first: third's first is moved back
                    // to second, bypassing first.
                    if (!series && first == firstNodes[ls]) {
                        firstNodes[ls] = second;
                        opCount--;
                        if (layoutOrdering) insertNodes(topology, first, second, third, false, endpointsToOp);
                    } else if (!series && first != firstNodes[ls]) {
                        if (second == firstNodes[orderOf(nodeOrder, lastNodes[fi])]) {
                            lastNodes[fi] = third;
                            opCount--;
                            if (layoutOrdering) insertNodes(topology, first, second, third, false, endpointsToOp);
                        } else {
                            if (layoutOrdering) topology.clear();
                            return false;
                        }
                    } else if (series && first != firstNodes[ls]) {
                        edgeCount[fi]--;
                        edgeCount[ls]--;
                        opCount--;
                        if (layoutOrdering) insertNodes(topology, first, second, third, true, endpointsToOp);
                    } else if (series && first == firstNodes[ls]) {
                        if (layoutOrdering) topology.clear();
                        return false;
                    }
                    // In every accepted case, a last pointer of second that still names first is
                    // redirected to third.
                    if (lastNodes[fi] == first) {
                        lastNodes[fi] = third;
                    }

                    // An endpoint left with exactly two counted edges and both pointers set
                    // becomes a new candidate. It is queued or bucketed by the same rule as in the
                    // seeding loop.
                    if (edgeCount[fi] == 2 && firstNodes[fi] != null && lastNodes[fi] != null) {
                        if (second == firstNodes[orderOf(nodeOrder, lastNodes[fi])]) {
                            if (inWorkList.add(second)) {
                                workList.push(second);
                            }
                        } else {
                            int referenceIndex = orderOf(nodeOrder, lastNodes[fi]) - orderOf(nodeOrder, firstNodes[fi]);
                            if (nodesByDepth[referenceIndex] == null) {
                                nodesByDepth[referenceIndex] = new PointList();
                            }
                            nodesByDepth[referenceIndex].push(second);
                        }
                    }

                    // The same re-queuing rule applied to third.
                    if (edgeCount[ls] == 2 && firstNodes[ls] != null && lastNodes[ls] != null) {
                        if (third == firstNodes[orderOf(nodeOrder, lastNodes[ls])]) {
                            if (inWorkList.add(third)) {
                                workList.push(third);
                            }
                        } else {
                            int referenceIndex = orderOf(nodeOrder, lastNodes[ls]) - orderOf(nodeOrder, firstNodes[ls]);
                            if (nodesByDepth[referenceIndex] == null) {
                                nodesByDepth[referenceIndex] = new PointList();
                            }
                            nodesByDepth[referenceIndex].push(third);
                        }
                    }
                } else {
                    break;
                }
            } else {
                break;
            }
        }

        // With 6 nodes, for example, success needs four accepted contractions to bring opCount
        // down to 2.
        return isTerminal(opCount, source, firstNodes);
    }

    /**
     * Walks from root through successors and expands each node once; a successor is taken in only
     * while it has no recorded first, and the node that reaches it first becomes that record. The
     * expanding node's last is set by its first newly found successor. After that it moves to an
     * already-seen successor only while the current last still has the expanding node as its
     * recorded first; otherwise the walk returns false. For example, s with new successors a and b
     * gives firstNodes of both as s and lastNodes[s] as a.
     */
    private static boolean buildSequence(Node2 root, Node2[] firstNodes, Node2[] lastNodes, int[] edgeCount, NodeMap nodeOrder) {
        PointList list = new PointList();
        list.add(root);
        while (!list.isEmpty()) {
            Node2 n0 = (Node2) list.pop();
            int index = orderOf(nodeOrder, n0);
            // Degrees are stored here and again when a node is seen as a successor, so every
            // reached node has its edgeCount filled before it is expanded.
            edgeCount[index] = n0.degree();
            // Make sure successors are ordered by their node order
            n0.sortOutEdges(new Comparator() {
                public int compare(Object o1, Object o2) {
                    Node2 n1 = ((Edge) o1).target();
                    Node2 n2 = ((Edge) o2).target();
                    return DoubleUtils.compare(nodeOrder.getInt(n1), nodeOrder.getInt(n2));
                }
            });
            for (Cursor ec = n0.successors(); ec.ok(); ec.next()) {
                Node2 n = ec.node();
                int successorIndex = orderOf(nodeOrder, n);
                edgeCount[successorIndex] = n.degree();
                Node2 first = firstNodes[successorIndex];
                if (first == null) {
                    firstNodes[successorIndex] = n0;
                    list.add(n);
                    if (lastNodes[index] == null) {
                        lastNodes[index] = n;
                    }
                } else if (lastNodes[index] == null) {
                    lastNodes[index] = n;
                } else if (n0 != firstNodes[orderOf(nodeOrder, lastNodes[index])]) {
                    return false;
                } else {
                    lastNodes[index] = n;
                }
            }
        }
        return true;
    }

    private static int orderOf(NodeMap nodeOrder, Node2 n) {
        return nodeOrder.getInt(n);
    }

    /**
     * Returns the only node with in-degree zero, or null when there is none or more than one; the
     * scan stops at the second such node.
     */
    public static Node2 findSource(Graph graph) {
        Node2 candidate = null;
        nesting:
        for (Cursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node2 current = nc.node();
            if (current.inDegree() == 0) {
                if (candidate != null) {
                    candidate = null;
                    break nesting;
                } else {
                    candidate = current;
                }
            }
        }
        return candidate;
    }

    /**
     * Ordered key for insertNodes: (u, v) and (v, u) are different keys, and both equality and
     * hash use both nodes.
     */
    private static class EndpointPair {

        private final Node2 first;
        private final Node2 second;

        public EndpointPair(Node2 first, Node2 second) {
            this.first = first;
            this.second = second;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            EndpointPair that = (EndpointPair) o;

            if (first != null ? !first.equals(that.first) : that.first != null) return false;
            if (second != null ? !second.equals(that.second) : that.second != null) return false;

            return true;
        }

        public int hashCode() {
            return 31 * (first != null ? first.hashCode() : 0) + (second != null ? second.hashCode() : 0);
        }
    }

    /**
     * True when the count has fallen to exactly 2 and the entry in the highest-order slot of
     * firstNodes is the source.
     */
    private static boolean isTerminal(int nodeCount, Node2 source, Node2[] firstNodes) {
        return nodeCount == 2 && firstNodes[firstNodes.length - 1].equals(source);
    }

    /**
     * Records one contraction of op between u and v. A kind-1 node for (u, v) is always created
     * and becomes the map entry for that pair. Parallel is the node already mapped to (u, v), or a
     * new kind-0 node when u has an edge to v. Nodes for (u, op) and (op, v) are reused from the
     * map or created as kind 0, and the kind-1 node gets an edge to each.
     */
    private static void insertNodes(Graph topology, Node2 op, Node2 u, Node2 v, boolean series, Map endpointsToOp) {
        NodeMap nodes = (NodeMap) topology.getDataProvider(DECOMPOSITION_NODES_DPKEY);

        Node2 parallel = null;
        EndpointPair key = new EndpointPair(u, v);
        if (endpointsToOp.containsKey(key)) {
            parallel = (Node2) endpointsToOp.get(key);
        } else if (u.getEdgeTo(v) != null) {
            parallel = topology.createNode();
            nodes.set(parallel, new NodeInfo((byte) 0, u, v));
        }
        Node2 c = topology.createNode();
        nodes.set(c, new NodeInfo((byte) 1, u, v));
        endpointsToOp.put(key, c);

        Node2 st = null, tv = null;
        key = new EndpointPair(u, op);
        if (!endpointsToOp.containsKey(key)) {
            st = topology.createNode();
            nodes.set(st, new NodeInfo((byte) 0, u, op));
        } else st = (Node2) endpointsToOp.get(key);

        key = new EndpointPair(op, v);
        if (!endpointsToOp.containsKey(key)) {
            tv = topology.createNode();
            nodes.set(tv, new NodeInfo((byte) 0, op, v));
        } else tv = (Node2) endpointsToOp.get(key);

        topology.createEdge(c, st);
        topology.createEdge(c, tv);

        if (series) {
            Node2 nc = null;
            // The pair (u, v) was mapped to c just above, so the branch is decided by the kind
            // stored for parallel. Unless that kind is 2, a new kind-2 node takes over the pair
            // and gets edges to c and parallel.
            if (!endpointsToOp.containsKey(new EndpointPair(u, v)) || ((NodeInfo) nodes.get(parallel)).getKind() != 2) {
                nc = topology.createNode();
                nodes.set(nc, new NodeInfo((byte) 2, u, v));
                endpointsToOp.put(new EndpointPair(u, v), nc);
                topology.createEdge(nc, c);
                topology.createEdge(nc, parallel);
            } else {
                // Here nc is c, since (u, v) still maps to it; the pair is handed to parallel,
                // which gets an edge to c.
                nc = (Node2) endpointsToOp.get(new EndpointPair(u, v));
                endpointsToOp.put(new EndpointPair(u, v), parallel);
                topology.createEdge(parallel, nc);
            }
        }
    }
}
