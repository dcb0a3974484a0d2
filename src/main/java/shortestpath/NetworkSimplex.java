package shortestpath;

import java.util.ArrayList;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Graph;
import y.base.Node2;
import y.base.NodeCursor;
import y.base.NodeMap;
import y.util.queue.NodeBucketQueue;

/**
 * Network simplex based layering. Assigns ranks to the nodes of a graph such that the weighted
 * sum of the edge lengths gets small while every edge keeps at least its minimal length.
 */
class NetworkSimplex {

    /** The input graph. */
    private Graph graph;
    /** The edge weights. */
    private int[] weights;
    /** The minimal lengths of the edges. */
    private int[] minLength;
    /** The assigned ranks of the nodes. */
    private int[] ranks;

    /** The root node of the feasible tree. */
    private Node2 root;

    /** DFS post-order numbers of the nodes. */
    private int[] lim;
    /** Smallest DFS post-order number within the subtree of each node. */
    private int[] low;
    /** Parent edges of the nodes in the current feasible tree. */
    private Edge[] parentEdge;
    /** Depth values of the nodes in the current feasible tree. */
    private int[] depth;
    /** Lists of the child edges of the nodes in the current feasible tree. */
    private EdgeList[] children;
    /** Cursor for cyclical scanning of the tree edges. */
    private ListNode cursor;
    /** Truth values whether a graph edge belongs to the current feasible tree. */
    private boolean[] inTree;
    /** List containing the edges of the current feasible tree. */
    private EdgeList treeEdges;

    /** Cut values of the tree edges (their low parts if <code>cutValues</code> is used) and slack values. */
    private int[] slack;
    /** High parts of the cut values, or <code>null</code> if the weight sum fits into an int. */
    private int[] cutValues;
    /** Number of nodes. */
    private int nodeCount;
    /** Number of edges. */
    private int edgeCount;
    /** Orientation flags of the edges on the current cycle. */
    private boolean[] flipped;

    private int[] visits;
    private int[] stack;

    private int[] offsets;

    private Edge[] edges;
    private int[] sourceIndex, targetIndex;
    private ArrayList buffer;
    private ArrayList pathEdges;

    /** Edge item handles for the child lists of the nodes. */
    private ListNode[] treeEdgeItems;
    /** Edge item handles for the tree edge list. */
    private ListNode[] edgeItems;
    

    private int[][] adjacentEdges;

    private Weight costTmp;
    
    /** Number of iterations between two full searches. */
    private static int searchPeriod = 100;

    /** Factor applied to the best found cost to obtain the threshold of partial searches. */
    private static double searchFactor = 0.7d;

    /** Work estimate used to derive the number of iterations between two time checks. */
    private static float maxWork = 30000.0f;

    /** Number of remaining iterations until the next full search. */
    private int searchCounter = 0;

    /** Cost threshold that ends a partial search. */
    private Weight threshold;


    /**
     * Assigns ranks to the nodes of the graph, taking into account the edge weights and
     * the minimal edge lengths.
     *
     * @param graph The input graph.
     * @param rankMap Stores the assigned ranks on return.
     * @param weightMap Maps edges to their weight, or <code>null</code> for weight 1.
     * @param minLengthMap Maps edges to their minimal length, or <code>null</code> for length 1.
     *
     * @return The number of ranks.
     */
    public int rank(
            Graph graph, NodeMap rankMap, DataMap weightMap, DataMap minLengthMap) {
        return rank(graph, rankMap, weightMap, minLengthMap, null, null, false, Long.MAX_VALUE);
    }

    /**
     * Assigns ranks to the nodes of the graph within the given time limit.
     *
     * @param graph The input graph.
     * @param rankMap Stores the assigned ranks on return.
     * @param weightMap Maps edges to their weight, or <code>null</code> for weight 1.
     * @param minLengthMap Maps edges to their minimal length, or <code>null</code> for length 1.
     * @param timeLimit The maximum running time in milliseconds.
     *
     * @return The number of ranks.
     */
    public int rank(
            Graph graph, NodeMap rankMap, DataMap weightMap, DataMap minLengthMap, long timeLimit) {
        return rank(graph, rankMap, weightMap, minLengthMap, null, null, false, timeLimit);
    }

    /**
     * Assigns ranks to the nodes of the graph, optionally starting from a given feasible tree
     * and given initial ranks.
     *
     * @param graph The input graph.
     * @param rankMap Stores the assigned ranks on return; provides the initial ranks if requested.
     * @param weightMap Maps edges to their weight, or <code>null</code> for weight 1.
     * @param minLengthMap Maps edges to their minimal length, or <code>null</code> for length 1.
     * @param treeMap Marks the edges of an initial feasible tree, or <code>null</code> to compute one.
     * @param root The root of the feasible tree, or <code>null</code> to use the first node.
     * @param initialRanks Whether the initial ranks are read from <code>rankMap</code>.
     *
     * @return The number of ranks.
     */
    public int rank(Graph graph, NodeMap rankMap, DataMap weightMap, DataMap minLengthMap, DataMap treeMap, Node2 root,
                    boolean initialRanks) {
        return rank(graph, rankMap, weightMap, minLengthMap, treeMap, root, initialRanks, Long.MAX_VALUE);
    }

    /**
     * Assigns ranks to the nodes of the graph, optionally starting from a given feasible tree
     * and given initial ranks.
     *
     * @param graph The input graph.
     * @param rankMap Stores the assigned ranks on return; provides the initial ranks if requested.
     * @param weightMap Maps edges to their weight, or <code>null</code> for weight 1.
     * @param minLengthMap Maps edges to their minimal length, or <code>null</code> for length 1.
     * @param treeMap Marks the edges of an initial feasible tree, or <code>null</code> to compute one.
     * @param root The root of the feasible tree, or <code>null</code> to use the first node.
     * @param initialRanks Whether the initial ranks are read from <code>rankMap</code>.
     * @param timeLimit The maximum running time in milliseconds.
     * If the time limit is reached, the algorithm stops and presents the currently best solution.
     * 
     * @return The number of ranks.
     */
    public int rank(Graph graph, NodeMap rankMap, DataMap weightMap, DataMap minLengthMap, DataMap treeMap, Node2 root,
                    boolean initialRanks, long timeLimit) {
    	boolean cI = CancelChecker.cancelled;
        // An empty graph leaves rankMap untouched.
        if (graph.nodeCount() < 1) {
            return 0;
        }
        else if (graph.nodeCount() == 1) {
            rankMap.setInt(graph.firstNode(), 0);
            return 1;
        }
        long startTime = System.currentTimeMillis();
        ignoreElapsed(startTime);

        final CancelChecker cancelChecker = CancelChecker.create(graph);
        this.graph = graph;

        initialize(rankMap, weightMap, minLengthMap, initialRanks, root, treeMap, timeLimit, startTime);

        // number of iterations between two checks of the time limit
        int budget;
        if (timeLimit == Long.MAX_VALUE && !cI) {
            budget = Integer.MAX_VALUE;
        } else if (timeLimit <= 100L && !cI) {
            // With a limit of 100 ms or less, the clock is read on every iteration.
            budget = 1;
        } else {
            // Example: 1000 nodes give 1 + 3000 = 3001 iterations between time checks, and 300
            // nodes or fewer reach the cap of 10001.
            budget = 1 + Math.min(10000, (int) (100.0F * maxWork / nodeCount));
        }
        
        Edge e;
        int i = 0;
        while (!cancelChecker.isDone()) {
            // i starts at 0, so the time is checked before the first exchange.
            if (i-- < 1) {
                if (System.currentTimeMillis() - startTime >= timeLimit) {
                    break;
                }
                i = budget;
            }
            if ((e = findEnteringEdge()) != null) {
                final Edge f = findReplacementEdge(e);
                exchangeTreeEdge(e, f);
            } else {
                // No tree edge with a negative cut value is left.
                break;
            }
            if(cI)
            	break;
        }
        final int maxRank = normalizeRanks();

        NodeCursor nc = graph.nodes();
        while (nc.ok()) {
            rankMap.setInt(nc.node(), ranks[nc.node().index()]);
            nc.next();
            if(cI)
            	break;
        }
        return maxRank;
    }

    /**
     * Performs some intialization tasks - computes initial feasible tree if necessary.
     */
    private void initialize(NodeMap rankMap, DataMap weightMap, DataMap minLengthMap, boolean initialRanks, Node2 root,
                            DataMap treeMap, long timeLimit, long start) {
    	boolean cI = CancelChecker.cancelled;
        nodeCount = graph.nodeCount();
        edgeCount = graph.edgeCount();

        weights = new int[edgeCount];
        if (weightMap != null) {
            EdgeCursor ec = graph.edges();
            while (ec.ok()) {
                final Edge e = ec.edge();
                weights[e.index()] = weightMap.getInt(e);
                ec.next();
                if(cI)
                	break;
            }
        } else {
            for (int i = 0; i < weights.length; ++i) {
                weights[i] = 1;
                if(cI)
                	break;
            }
        }
        minLength = new int[edgeCount];
        if (minLengthMap != null) {
            EdgeCursor ec = graph.edges();
            while (ec.ok()) {
                final Edge e = ec.edge();
                minLength[e.index()] = minLengthMap.getInt(e);
                ec.next();
                if(cI)
                	break;
            }
        } else {
            for (int i = 0; i < weights.length; ++i) {
                minLength[i] = 1;
                if(cI)
                	break;
            }
        }

        ranks = new int[nodeCount];
        if (initialRanks) {
            NodeCursor nc = graph.nodes();
            while (nc.ok()) {
                final Node2 n = nc.node();
                ranks[n.index()] = rankMap.getInt(n);
                nc.next();
                if(cI)
                	break;
            }
        } else {
            initRanks();
        }

        lim = new int[nodeCount];
        low = new int[nodeCount];
        depth = new int[nodeCount];
        parentEdge = new Edge[nodeCount];
        slack = new int[edgeCount];
        // From here on, cutValues == null selects the int arithmetic everywhere.
        cutValues = weightSumOverflows() ? new int[edgeCount] : null;
        treeEdges = new EdgeList();

        if (root == null) {
            this.root= graph.nodes().node();
            if(cI)
            	this.root = root;
        } else {
            this.root = root;
        }

        // A ListNode can be in only one list at a time because append overwrites its links. So
        // each edge gets one item for its parent's child list and another for treeEdges.
        treeEdgeItems = new ListNode[edgeCount];
        edgeItems = new ListNode[edgeCount];
        {
            EdgeCursor ec = graph.edges();
            while (ec.ok()) {
                final Edge e = ec.edge();
                final int idx = e.index();
                treeEdgeItems[idx] = new ListNode(idx, e);
                edgeItems[idx] = new ListNode(idx, e);
                ec.next();
                if(cI)
                	break;
            }
        }

        children = new EdgeList[nodeCount];
        for (int i = 0; i < children.length; i++) {
            children[i] = new EdgeList();
            if(cI)
            	break;
        }
        inTree = new boolean[edgeCount];
        if (treeMap != null) {
            EdgeCursor ec = graph.edges();
            while (ec.ok()) {
                final Edge e = ec.edge();
                final boolean ic = treeMap.getBool(e);
                if(cI)
                	break;
                if (ic) {
                    inTree[e.index()] = true;
                }
                ec.next();
            }
        }
        else {
            // Without a given tree, the initial ranks are tightened and a tree of tight edges is
            // grown from root.
            buildInitialTree(timeLimit);
        }

        buildSpanningTree();
        cursor = treeEdges.head;

        flipped = new boolean[edgeCount];

        visits = new int[nodeCount];
        offsets = new int[nodeCount];

        sourceIndex = new int[edgeCount];
        targetIndex = new int[edgeCount];
        // These arrays are read by edge.index(), so they depend on edges[i] having index i.
        edges = graph.edgeArray();

        for (int i = 0; i < edgeCount; ++i) {
            Edge e = edges[i];
            sourceIndex[i] = e.source().index();
            targetIndex[i] = e.target().index();
            if(cI)
            	break;
        }

        buffer = new ArrayList(nodeCount);
        pathEdges = new ArrayList(nodeCount);

        // findReplacementEdge pushes an edge and a node for each node it reaches, plus the
        // starting pair, which stays within twice the node count. renumberSubtree needs at most
        // one slot per node.
        stack = new int[2 * nodeCount];

        adjacentEdges = new int[nodeCount][];

        NodeCursor nc = graph.nodes();
        while (nc.ok()) {
            Node2 v = nc.node();
            final int index = v.index();
            adjacentEdges[index] = new int[v.degree()];
            int i = 0;
            if(cI)	break;
            EdgeCursor ec = v.edges();
            while (ec.ok()) {
                Edge e = ec.edge();
                adjacentEdges[index][i++] = e.index();
                ec.next();
                if(cI)	break;
            }
            nc.next();
            if(cI)	break;
        }
        threshold = new Weight();
        costTmp = new Weight();
        searchCounter = 0;

        // Cut values are computed only if time remains. Writing the check as timeLimit - now +
        // start stays clear of overflow even for Long.MAX_VALUE.
        if (timeLimit - System.currentTimeMillis() + start > 0) {
            computeCutValues();
        }
    }

    /**
     * Determines whether the sum of the edge weights overflows the int range.
     */
    private boolean weightSumOverflows() {
    	boolean cI = CancelChecker.cancelled;
        int sum = 0;
        for (int i = 0; i < weights.length; i++) {
            sum += weights[i];
            if(cI)
            	return (sum & 0x1) != 0;
            // Each weight fits an int, so with nonnegative weights a single step wraps at most
            // once, and the first wrap shows up as a negative sum. Cut values are bounded by the
            // total weight, so int cut values suffice when the sum fits.
            if (sum < 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Computes initial ranks as longest paths in topological order with respect to the
     * minimal lengths of the edges.
     */
    private void initRanks() {
    	boolean cI = CancelChecker.cancelled;
        NodeCursor nc = TopologicalSort.sort(graph).nodes();
        while (nc.ok()) {
            final Node2 v = nc.node();
            final int rank = ranks[v.index()];
            EdgeCursor ec = v.outEdges();
            while (ec.ok()) {
                Edge outEdge = ec.edge();
                if(cI)
                	break;
                // Nodes come in topological order, so a node's rank is final before its out-edges
                // are relaxed; this needs an acyclic graph. Example: a→b length 1, b→c length 2
                // and a→c length 1 give ranks 0, 1 and 3.
                if (rank + minLength[outEdge.index()] > ranks[outEdge.target().index()]) {
                    ranks[outEdge.target().index()] = rank + minLength[outEdge.index()];
                }
                ec.next();
            }
            nc.next();
            if(cI)
            	break;
        }

    }


    /**
     * Builds a feasible tight tree with respect to the minimal lengths of the edges.
     */
    private void buildInitialTree(long timeLimit) {
    	boolean cI = CancelChecker.cancelled;
        new TightTreeBuilder().build(graph, ranks, minLength, timeLimit);
        ArrayList nodeStack = new ArrayList();
        nodeStack.add(root);

        boolean[] visited = new boolean[nodeCount];
        EdgeCursor[] cursors = new EdgeCursor[nodeCount];
        NodeCursor nc = graph.nodes();

        while (nc.ok()) {
            cursors[nc.node().index()] = nc.node().edges();
            nc.next();
            if(cI)
            	return;
        }
        while (!nodeStack.isEmpty()) {
            Node2 currentNode = (Node2) nodeStack.get(nodeStack.size() - 1);
            visited[currentNode.index()] = true;
            // Each node keeps its own cursor, so on returning to it the scan resumes after the
            // last edge taken.
            EdgeCursor ec = cursors[currentNode.index()];
            while (ec.ok()) {
                Edge e = ec.edge();
                Node2 opposite = e.opposite(currentNode);
                if(cI)
                	break;
                // Only tight edges (rank difference equal to the minimal length) leading to
                // unvisited nodes are taken. So the marked edges form a tree over the nodes
                // reachable from root this way.
                if (!visited[opposite.index()] &&
                    ranks[e.target().index()] - ranks[e.source().index()] - minLength[e.index()] == 0) {
                    inTree[e.index()] = true;
                    nodeStack.add(opposite);
                    break;
                }
                ec.next();
                if(cI)
                	break;
            }
            // A node is popped only when its cursor found nothing new.
            if ((nodeStack.get(nodeStack.size() - 1) == currentNode)) {
                nodeStack.remove(nodeStack.size() - 1);
                if(cI)
                	return;
            }
        }
    }

    /**
     * Builds the tree structure from the edges marked as tree edges through a depth-first search.
     */
    private void buildSpanningTree() {
    	boolean cI = CancelChecker.cancelled;
        ArrayList nodeStack = new ArrayList();
        nodeStack.add(root);

        boolean[] visited = new boolean[nodeCount];
        EdgeCursor[] cursors = new EdgeCursor[nodeCount];
        NodeCursor nc = graph.nodes();

        while (nc.ok()) {
            cursors[nc.node().index()] = nc.node().edges();
            nc.next();
            if(cI)
            	return;
        }
        while (!nodeStack.isEmpty()) {
            Node2 currentNode = (Node2) nodeStack.get(nodeStack.size() - 1);
            visited[currentNode.index()] = true;
            EdgeCursor ec = cursors[currentNode.index()];
            while (ec.ok()) {
                Edge e = ec.edge();
                Node2 opposite = e.opposite(currentNode);
                if(cI)
                	break;
                // This is the same walk over the marked edges. The item's node field holds the
                // child index, which renumberSubtree reads to push children.
                if (!visited[opposite.index()] && inTree[e.index()]) {
                    ListNode edgeItem = treeEdgeItems[e.index()];
                    edgeItem.node = opposite.index();
                    children[currentNode.index()].append(edgeItem);
                    parentEdge[opposite.index()] = e;

                    treeEdges.append(edgeItems[e.index()]);
                    nodeStack.add(opposite);
                    break;
                }
                ec.next();
                if(cI)
                	break;
            }
            if ((nodeStack.get(nodeStack.size() - 1) == currentNode)) {
                nodeStack.remove(nodeStack.size() - 1);
                if(cI)
                	return;
            }
        }
    }

    /**
     * Computes the cost of the current solution.
     */
    private double computeCost() {
    	boolean cI = CancelChecker.cancelled;
        final int[] sources = this.sourceIndex;
        final int[] targets = this.targetIndex;
        final int[] ranks = this.ranks;
        final int[] minLength = this.minLength;
        final int[] weights = NetworkSimplex.this.weights;
        double cost = 0;

        for (int i = 0; i < edgeCount; ++i) {
            final int s = sources[i];
            final int t = targets[i];
            final double l = ranks[t] - ranks[s];
            if(cI)
            	return l;
            if (l >= minLength[i]) {
                cost += (l - minLength[i]) * weights[i];
            }
        }
        return cost;
    }

    /**
     * Computes all cutvalues and creates a node ordering according to the
     * depth first search.
     */
    private void computeCutValues() {
    	boolean cI = CancelChecker.cancelled;
        // With no dir, no rank is shifted; only depth, low and lim are refreshed for the whole
        // tree.
        renumberDfs(root, null, 1, 0);

        int n = graph.nodeCount();

        NodeBucketQueue lq = new NodeBucketQueue(graph, n + 1);

        NodeCursor nc = graph.nodes();
        while (nc.ok()) {
            Node2 v = nc.node();
            // Depths run from 0 to n - 1, so keys n - depth lie in 1..n within the queue's n + 1
            // buckets. Every child gets a smaller key than its parent, and updateCutValue needs
            // the child edges' cut values first.
            lq.add(v, n - depth[v.index()]);
            nc.next();
            if(cI)
            	return;
        }
        while (!lq.isEmpty()) {
            updateCutValue(lq.pop());
            if(cI)
            	break;
        }
        lq.dispose();
    }

    /**
     * Updates the cutvalue of the parent edge of a given node. The cutvalues of the
     * other tree edges at the node must already be up to date.
     *
     * @param currentNode A node in DFS post-order.
     */
    private void updateCutValue(Node2 currentNode) {
    	boolean cI = CancelChecker.cancelled;
        // The root has no parent edge.
        if (currentNode == root) {
            return;
        }

        final Edge treeEdge = parentEdge[currentNode.index()];
        final int oldWeight = weights[treeEdge.index()];

        int high = 0;
        // The start value is the parent edge's own weight.
        int low = oldWeight;
        final Weight parallelEdges = new Weight();

        // Without overflow, a cut value fits an int and lives in slack alone. Otherwise slack
        // keeps the low word and cutValues the high word.
        if (cutValues == null) {
            EdgeCursor ec = currentNode.edges();
            while (ec.ok()) {
                final Edge nbEdge = ec.edge();
                final int index = nbEdge.index();
                if(cI)
                	break;
                if (inTree[index]) {
                    // Tree edge
                    if (nbEdge != treeEdge) {
                        // sharesEndpoint tells whether the two edges meet head to tail at this
                        // node, that is, point the same way through it. A child edge then
                        // contributes its cut value minus its weight, and the negation of that
                        // otherwise. Non-tree edges subtract or add their weight by the same rule.
                        if (sharesEndpoint(nbEdge, treeEdge)) {
                            low += slack[index] - weights[index];
                        } else {
                            low += weights[index] - slack[index];
                        }
                    }
                } else if (sharesEndpoint(treeEdge, nbEdge)) {
                    low -= weights[index];
                } else {
                    low += weights[index];
                }
                ec.next();
            }
        } else {
            EdgeCursor ec = currentNode.edges();
            while (ec.ok()) {
                final Edge nbEdge = ec.edge();
                final int index = nbEdge.index();
                if(cI)
                	break;
                if (inTree[index]) {
                    // Tree edge
                    if (nbEdge != treeEdge) {
                        if (sharesEndpoint(nbEdge, treeEdge)) {
                            subtractPairs(cutValues[index], slack[index], 0, weights[index], parallelEdges);
                        } else {
                            subtractPairs(0, weights[index], cutValues[index], slack[index], parallelEdges);
                        }
                        addPairs(high, low, parallelEdges.high, parallelEdges.low, parallelEdges);
                        high = parallelEdges.high;
                        low = parallelEdges.low;
                    }
                } else {
                    if (sharesEndpoint(nbEdge, treeEdge)) {
                        subtractPairs(high, low, 0, weights[index], parallelEdges);
                    } else {
                        addPairs(high, low, 0, weights[index], parallelEdges);
                    }
                    high = parallelEdges.high;
                    low = parallelEdges.low;
                }
                ec.next();
            }
        }
        slack[treeEdge.index()] = low;
        if (cutValues != null) {
            cutValues[treeEdge.index()] = high;
        }
    }

    /**
     * Convenience method for node identity check of two edges.
     */
    private boolean sharesEndpoint(final Edge e1, final Edge e2) {
        return e1.source() == e2.target() || e1.target() == e2.source();
    }


    /**
     * Initializes the DFS search order values.
     */
    private void renumberDfs(Node2 v, Node2 dir, int counter, int cdepth) {
        renumberSubtree(v, dir, counter, cdepth);
    }


    /**
     * Computes the search order values and the depths of the nodes in the subtree
     * of the current feasible tree rooted at a given node.
     * <p>
     * This method also shifts the ranks of the subtree so that the parent edge of <code>dir</code> becomes tight.
     * </p>
     * @param r The subtree root.
     * @param dir The node whose parent edge determines the rank shift, or <code>null</code>.
     * @param counter The first search order value to be used for the subtree.
     * @param cdepth The depth of <code>r</code> within the tree.
     */
    private void renumberSubtree
            (final Node2 r, final Node2 dir, final int counter, int cdepth) {
    	boolean cI = CancelChecker.cancelled;
        int p = -1;
        int stackPtr = 0;

        if (dir != null) {
        	p = dir.index();
        }

        final int s = r.index();
        stack[stackPtr] = s;
        offsets[s] = 0;

        int v;
        final int[] stack = this.stack;

        // This local holds the minimal lengths, not the edge weights.
        final int[] weights = this.minLength;
        final EdgeList[] children = this.children;
        final int[] ranks = this.ranks;
        final Edge[] parentEdge = this.parentEdge;
        final int[] visits = this.visits;
        final int[] low = this.low;
        final int[] depth = this.depth;
        final int[] lim = this.lim;
        final int[] sources = this.sourceIndex;
        final int[] targets = this.targetIndex;
        weightsloop:
        {
            int w = 0;
            int offset = 0;

            int n = 0;
            while (true) {
                if (stackPtr >= 0) {
                    v = stack[stackPtr];
                } else {
                    break weightsloop;
                }
                // An even visit count means the node is being entered; an odd one means its
                // children are done. Each call enters and leaves every node of the subtree once,
                // so counts stay even between calls and never need a reset.
                if (visits[v] % 2 == 0) {
                    offset = offsets[v];
                    ++visits[v];
                    // n counts the nodes already left. So low[v] is the post-order number of the
                    // first node finished inside v's subtree, and lim[v], set on leaving, is v's
                    // own post-order number. A leaf gets low == lim.
                    low[v] = counter + n;
                    depth[v] = cdepth;
                    // At dir the offset is chosen so that dir's parent edge gets exactly its
                    // minimal length. The parent was entered earlier, so its rank is already
                    // shifted. Example: minimal length 1, parent rank 5, and dir as the edge's
                    // target with rank 9 give offset -3, so dir gets rank 6.
                    if (v == p)
                    {
                        w = parentEdge[p].index();

                        final int source = sources[w];
                        final int target = targets[w];
                        int factor;
                        if (source == p) {
                            factor = -weights[w] - ranks[source] + ranks[target];
                        } else {
                            factor = weights[w] + ranks[source] - ranks[target];
                        }
                        offset = factor;
                    }
                    ranks[v] += offset;

                    cdepth++;
                    EdgeList elist = children[v];
                    ListNode en = elist.head;
                    while (en != null) {
                        final int t = en.node;
                        // Children inherit the offset, so the whole subtree below dir moves by the
                        // same amount and its own tree edges keep their lengths.
                        offsets[t] = offset;
                        stack[++stackPtr] = t;
                        en = en.next;
                        if(cI)
                        	break;
                    }
                } else {
                    ++visits[v];
                    lim[v] = counter + n;
                    n++;
                    --stackPtr;

                    cdepth--;
                    if(cI)
                    	break;
                }
            }
        }
    }

    /**
     * Determines whether a given node stays connected to the root when the given tree edge is removed.
     *
     * @param e The tree edge to be removed.
     * @param p The node to be checked.
     */
    private boolean isValidSwap(Edge e, final Node2 p) {
        // The root has the largest lim and is never inside the cut subtree, so this is true
        // exactly when p is outside it too.
        return !isValidExchange(e, p, root);
    }

    /**
     * Determines whether the subtree below the given tree edge contains exactly one of the two given nodes.
     *
     * @param f A tree edge.
     * @param r The first node.
     * @param p The second node.
     */
    private boolean isValidExchange(final Edge f, final Node2 r, final Node2 p) {
        return intervalsOverlap(f.target().index(), f.source().index(), r.index(), p.index());
    }

    /**
     * Determines whether exactly one of two nodes lies in the DFS search order interval
     * of the subtree below the tree edge given by its endpoints.
     *
     * @param target1 The index of an endpoint of the tree edge.
     * @param source1 The index of the other endpoint of the tree edge.
     * @param target2 The index of the first node.
     * @param source2 The index of the second node.
     */
    private boolean intervalsOverlap(int target1, int source1, int target2, int source2) {
    	boolean cI = CancelChecker.cancelled;
        int subtreeLim;
        int subtreeLow;
        // The endpoint with the smaller lim is the child, and a node lies in its subtree exactly
        // when the node's lim falls in the child's [low, lim]. Example: low 3 and lim 7 cover
        // post-order numbers 3 to 7.
        if (lim[target1] > lim[source1]) {
            subtreeLim = lim[source1];
            subtreeLow = low[source1];
            if(cI) {
                subtreeLim = lim[target1];
                subtreeLow = low[target1];
            }
        } else {
            subtreeLim = lim[target1];
            subtreeLow = low[target1];
        }

        final int firstLim = lim[target2];
        final int secondLim = lim[source2];
        final boolean firstInside = subtreeLow <= firstLim && subtreeLim >= firstLim;
        final boolean secondInside = subtreeLow <= secondLim && subtreeLim >= secondLim;
        return firstInside != secondInside;
    }

    /**
     * Collects all edges of the cycle induced by the 'overflow' edge and
     * their orientation. This cycle is implicitly given by the endpoints
     * of the 'overflow' edge as well as the current tree.
     *
     * @param source An endpoint of the entering edge <code>e</code>.
     * @param target The other endpoint of the entering edge <code>e</code>.
     * @param edges Stores the edges on return.
     * @param orientations Corresponds to <code>edges</code> and holds truth values stating
     *          whether an edge is directed towards its source/target.
     * @return The least common predecessor of the two endpoints of the entering edge.
     */
    private Node2 collectCyclePath(Node2 source, Node2 target,
                                   ArrayList edges, boolean[] orientations) {
    	boolean cI = CancelChecker.cancelled;
        int sourceIdx = source.index();
        int targetIdx = target.index();

        pathEdges.clear();

        // The deeper endpoint climbs first until both depths match. Then both climb together until
        // they meet at the common ancestor, which is returned.
        while (depth[sourceIdx] < depth[targetIdx]) {
            final Edge cp = parentEdge[targetIdx];
            pathEdges.add(cp);
            if(cI)
            	break;
            // An orientation is true when the edge points against the walk from source up to the
            // ancestor and down to target.
            orientations[cp.index()] = cp.target() != target;
            target = cp.opposite(target);
            targetIdx = target.index();
        }

        while (depth[sourceIdx] > depth[targetIdx]) {
            final Edge cp = parentEdge[sourceIdx];
            edges.add(cp);
            orientations[cp.index()] = cp.source() != source;
            source = cp.opposite(source);
            sourceIdx = source.index();
        }

        while (source != target) {
            Edge cp = parentEdge[sourceIdx];
            edges.add(cp);
            orientations[cp.index()] = cp.source() != source;
            source = cp.opposite(source);
            sourceIdx = source.index();

            cp = parentEdge[targetIdx];
            pathEdges.add(cp);
            orientations[cp.index()] = cp.target() != target;
            target = cp.opposite(target);
            targetIdx = target.index();
        }

        // Target-side edges were collected bottom up and are appended in reverse, so edges runs as
        // one path from source to target.
        int i = pathEdges.size() - 1;
        while (i >= 0) {
            edges.add(pathEdges.get(i));
            i--;
            if(cI)
            	break;
        }
        return source;
    }

    /**
     * Candidate search for a tree edge with negative cutvalue.
     * @return The found tree edge or <b>null</b>.
     */
    private Edge findEnteringEdge() {
    	boolean cI = CancelChecker.cancelled;
        boolean fullSearch = false;

        // Once every searchPeriod calls (100), a search scans the whole tree. The calls in between
        // stop at the first edge that beats the threshold.
        if (searchCounter == 0) {
            searchCounter = searchPeriod;
            fullSearch = true;
        }
        searchCounter--;

        final Weight minCost = costTmp;
        minCost.high = 0;
        minCost.low = 0;

        Edge e = null;

        final int[] slacks = this.slack;
        final int[] cutvalues = this.cutValues;
        final boolean disregardCV = cutvalues == null;

        ListNode en = this.cursor;
        ListNode minNode = null;

        // nodeCount steps cover all nodeCount - 1 tree edges from the cursor, wrapping to the head
        // at the end of the list.
        for (int i = 0; i++ < nodeCount;) {
            if (en == null) {
                en = treeEdges.head;
            }
            boolean newMin = false;
            int idx = en.index;
            if (disregardCV) {
                // The start value 0 admits only negative cut values. In the int case, slack holds
                // the cut value of a tree edge.
                if (slacks[idx] < minCost.low) {
                    newMin = true;
                    minCost.low = slacks[idx];
                }
            } else {
                final int s = slacks[idx];
                final int cv = cutvalues[idx];
                // A 64-bit value is negative exactly when its high word is, so cv < 0 keeps only
                // negative cut values. Ties on the high word are decided by the low word.
                if (cv < 0 && (cv < minCost.high || (cv <= minCost.high && s < minCost.low))) {
                    newMin = true;
                    minCost.high = cv;
                    minCost.low = s;
                }
            }
            if (newMin) {
                e = en.edge;
                minNode = en;
                if (!fullSearch && comparePairs(minCost, threshold, !disregardCV) < 0) {
                    break;
                }
            }
            en = en.next;
            if(cI)
            	break;
        }
        if (e != null) {
            if (disregardCV) {
                // The threshold is a fraction of the best value found. Example: cut value -100
                // gives -70, so later partial searches stop at the first edge below -70. The cast
                // truncates toward zero.
                threshold.low = (int) (minCost.low * searchFactor);
                if(cI)
                	threshold.high = (int) (minCost.high * searchFactor);
            } else {
                threshold.high = (int) (minCost.high * searchFactor);
            }
            // Resuming after the chosen edge keeps the cursor off the item that exchangeTreeEdge
            // then removes from treeEdges. A null cursor wraps to the head next time.
            cursor = minNode.next;
            if(!cI)	return e;
        }
        cursor = en;
        return e;
    }

    /**
     * Selects the non-tree edge with minimal slack that reconnects the two components
     * created by removing a given tree edge. The search runs through the smaller component.
     *
     * @param irreducibleEdge The edge to be removed from the tree.
     *
     * @return The selected edge; the search stops early at an edge with slack 0.
     */
    private Edge findReplacementEdge(final Edge irreducibleEdge) {
    	boolean cI = CancelChecker.cancelled;
        int bestEdge = -1;
        int minSlack = Integer.MAX_VALUE;

        final int sourceIdx = irreducibleEdge.source().index();
        final int targetIdx = irreducibleEdge.target().index();

        final int[] lim = this.lim;
        final int[] low = this.low;

        final int targetLim = lim[targetIdx];
        final int sourceLim = lim[sourceIdx];
        final int[] ranks = this.ranks;
        final int[] minLength = this.minLength;

        final int[][] adjEdges = adjacentEdges;

        final int[] sources = this.sourceIndex;
        final int[] targets = this.targetIndex;
        final boolean[] inTree = NetworkSimplex.this.inTree;

        final int maxLimitSource = sourceLim - low[sourceIdx];
        final int maxLimitTarget = targetLim - low[targetIdx];

        final int rootIdx = root.index();
        final int rootLim = lim[rootIdx] - low[rootIdx];

        // sizes of both components and the search order interval of the cut subtree
        int sourceSide;
        int targetSide;
        int subtreeLim;
        int subtreeLow;
        // Post-order numbers grow towards the root, so the endpoint with the smaller lim is the
        // child, and its subtree is what the removed edge cuts off. lim - low + 1 is a subtree's
        // size. Example: with 10 nodes (rootLim 9) and a cut subtree with low 4 and lim 7, the
        // sides hold 6 and 4 nodes.
        if (sourceLim > targetLim && !cI) {
            sourceSide = rootLim - maxLimitTarget;
            targetSide = maxLimitTarget + 1;
            subtreeLim = targetLim;
            subtreeLow = low[targetIdx];
        } else {
            sourceSide = maxLimitSource + 1;
            targetSide = rootLim - maxLimitSource;
            subtreeLim = sourceLim;
            subtreeLow = low[sourceIdx];
        }

        // Every candidate has one endpoint in each component, so walking only the smaller one
        // still sees all of them while scanning fewer adjacency lists.
        int startNode = sourceSide > targetSide ? targetIdx : sourceIdx;
        final int ire = irreducibleEdge.index();

        // the stack holds pairs of the edge used to reach a node and the node itself
        final int[] stack = this.stack;
        int stackPtr = 0;
        // The start node is paired with the pseudo edge -1, which matches no edge index, so all of
        // its edges are scanned.
        stack[stackPtr] = -1;

        stack[++stackPtr] = startNode;
        outerLoop:
        while (stackPtr >= 0) {
            startNode = stack[stackPtr--];
            final int parent = stack[stackPtr--];

            final int limit = adjEdges[startNode].length;
            for (int counter = limit - 1; counter >= 0; counter--) {
                final int tmp = adjEdges[startNode][counter];
                // Skipping the edge that reached this node keeps the walk from turning back, and
                // tree edges form no cycle, so no visited marks are needed. Skipping the removed
                // edge keeps the walk inside one component.
                if (tmp != parent && tmp != ire) {
                    if (inTree[tmp]) {
                        stack[++stackPtr] = tmp;
                        final int source = sources[tmp];
                        if (source != startNode) {
                            stack[++stackPtr] = source;
                        } else {
                            stack[++stackPtr] = targets[tmp];
                        }
                        continue;
                    }
                    final int source = sources[tmp];
                    final int target = targets[tmp];

                    final int targetLimit = lim[target];
                    final int sourceLimit = lim[source];
                    // Given the case split above, this accepts exactly the non-tree edges whose
                    // source lies in the component of the removed edge's target and whose target
                    // lies in the component of its source. Here targetLim belongs to the removed
                    // edge, while targetLimit and sourceLimit belong to the candidate. Edges that
                    // cross the cut the other way, or do not cross it, are ignored.
                    final boolean isAscending = (subtreeLow > targetLimit || subtreeLim < targetLimit
                                                 || (subtreeLow > sourceLimit || subtreeLim < sourceLimit)
                                                    && (subtreeLow > targetLim || subtreeLim < targetLim))
                                                && (subtreeLow <= targetLimit && subtreeLim >= targetLimit
                                                    || subtreeLow <= sourceLimit && subtreeLim >= sourceLimit
                                                       && subtreeLow <= targetLim && subtreeLim >= targetLim);

                    if (isAscending) {
                        final int slack = ranks[target] - ranks[source] - minLength[tmp];
                        if (slack < minSlack) {
                            minSlack = slack;
                            bestEdge = tmp;
                            if (minSlack == 0) {
                                break outerLoop;
                            }
                        }
                    }
                }
            }
        }
        // At least one edge must qualify; otherwise bestEdge is still -1 and this access throws.
        return edges[bestEdge];
    }

    /**
     * Performs the tree edge exchange by moving the tree edge <code>irreducibleEdge</code>
     * out of the current tree and updating all information relevant for the solution.
     *
     * @param irreducibleEdge The tree edge to be removed.
     * @param f The edge to be inserted in the tree.
     */
    private void exchangeTreeEdge(Edge irreducibleEdge, Edge f) {
    	boolean cI = CancelChecker.cancelled;
        buffer.clear();
        final int irreducibleIndex = irreducibleEdge.index();
        final int newInTreeIndex = f.index();
        final Node2 fSource = f.source();
        final Node2 fTarget = f.target();
        Node2 cp;
        Node2 newRoot;
        // isValidSwap is true when fTarget stays on the root side. Then fSource lies in the
        // cut-off part and becomes cp, the endpoint that hangs from f.
        if (isValidSwap(irreducibleEdge, fTarget)) {
            cp = fSource;
            // The cycle is walked from the first argument of collectCyclePath up to the common
            // ancestor, down to the other endpoint, and back over f. f runs against that walk only
            // when the walk starts at fSource.
            flipped[newInTreeIndex] = true;
            // collectCyclePath lists the edges going up from its first argument first. So the
            // parent reversal below starts at cp and meets the removed edge before reaching the
            // common ancestor.
            newRoot = collectCyclePath(fSource, fTarget, buffer, flipped);
            if(cI)
            {
            	cp = fTarget;
            	flipped[newInTreeIndex] = false;
            	newRoot = collectCyclePath(fTarget, fSource, buffer, flipped);
            }
        } else {
            cp = fTarget;
            flipped[newInTreeIndex] = false;
            newRoot = collectCyclePath(fTarget, fSource, buffer, flipped);
        }
        Edge fi = f;
        boolean updateParent = true;
        Node2 parentRoot = cp;
        int currentIdx = parentRoot.index();

        // These are read before the loop because the removed edge lies on the cycle and the loop
        // overwrites its own entries.
        final int affectedSlack = slack[irreducibleIndex];
        final int affectedCutValue = cutValues == null ? 0 : cutValues[irreducibleIndex];
        final boolean expectedLevel = flipped[irreducibleIndex];
        final Weight parallelEdges = costTmp;
        parallelEdges.high = 0;
        parallelEdges.low = 0;

        // Updates the cutvalues along the cycle and reverses the parent relation on the
        // tree path from the new tree edge up to the removed one.
        if (cutValues == null) {
            for (int i = 0; i < buffer.size(); ++i) {
                final Edge ei = (Edge) buffer.get(i);
                final int index = ei.index();
                // flipped marks edges oriented against the walk around the cycle. Edges oriented
                // like the removed edge lose its cut value and the others gain it, so the removed
                // edge itself ends at 0.
                if (flipped[index] == expectedLevel) {
                    slack[index] -= affectedSlack;
                    if(cI)
                    	slack[index] += affectedSlack;
                } else {
                    slack[index] += affectedSlack;
                }
                // Along the path from cp to the removed edge, each tree edge turns around: the
                // node that was its child becomes its parent. Once the removed edge is passed, the
                // rest of the cycle keeps its parent relation.
                if (updateParent) {
                    parentEdge[currentIdx] = fi;
                    final int previousIdx = currentIdx;
                    parentRoot = ei.opposite(parentRoot);
                    currentIdx = parentRoot.index();
                    final ListNode ne = treeEdgeItems[index];
                    // An item of treeEdgeItems sits in exactly one child list, the one of the
                    // edge's parent, with node set to the child index.
                    children[currentIdx].remove(ne);
                    if (ei != irreducibleEdge) {
                        children[previousIdx].append(ne);
                        ne.node = currentIdx;
                        fi = ei;
                        if(cI)
                        	updateParent = false;
                    } else {
                        updateParent = false;
                    }
                }
            }
            // The new tree edge takes the removed edge's cut value, negated if both have the same
            // orientation on the cycle.
            slack[newInTreeIndex] = flipped[irreducibleIndex] == flipped[newInTreeIndex] ? -affectedSlack : affectedSlack;
        } else {
            for (int i = 0; i < buffer.size(); ++i) {
                final Edge ei = (Edge) buffer.get(i);
                final int index = ei.index();
                if (flipped[index] == expectedLevel) {
                    subtractPairs(cutValues[index], slack[index], affectedCutValue, affectedSlack, parallelEdges);
                    if(cI)
                    	addPairs(cutValues[index], slack[index], affectedCutValue, affectedSlack, parallelEdges);
                } else {
                    addPairs(cutValues[index], slack[index], affectedCutValue, affectedSlack, parallelEdges);
                }
                cutValues[index] = parallelEdges.high;
                slack[index] = parallelEdges.low;
                if (updateParent) {
                    parentEdge[currentIdx] = fi;
                    final int previousIdx = currentIdx;
                    parentRoot = ei.opposite(parentRoot);
                    currentIdx = parentRoot.index();
                    final ListNode ne = treeEdgeItems[index];
                    children[currentIdx].remove(ne);
                    if (ei != irreducibleEdge) {
                        children[previousIdx].append(ne);
                        ne.node = currentIdx;
                        fi = ei;
                        if(cI)
                        	updateParent = false;
                    } else {
                        updateParent = false;
                    }
                }
            }
            if (flipped[irreducibleIndex] == flipped[newInTreeIndex]) {
                negatePair(affectedCutValue, affectedSlack, parallelEdges);
                cutValues[newInTreeIndex] = parallelEdges.high;
                slack[newInTreeIndex] = parallelEdges.low;
                if(cI)
                {
                    cutValues[newInTreeIndex] = affectedCutValue;
                	slack[newInTreeIndex] = affectedSlack;
                }
            } else {
                cutValues[newInTreeIndex] = affectedCutValue;
                slack[newInTreeIndex] = affectedSlack;
            }
        }

        inTree[irreducibleIndex] = false;
        inTree[newInTreeIndex] = true;
        treeEdges.remove(edgeItems[irreducibleIndex]);
        treeEdges.append(edgeItems[newInTreeIndex]);
        
        final int r = newRoot.index();
        final ListNode le = treeEdgeItems[newInTreeIndex];
        // The endpoint of f on the root side becomes its parent. Only the subtree of newRoot, the
        // common ancestor of f's endpoints, changes shape, and it keeps the same node set. It is
        // therefore renumbered from its old low value and depth, and the numbers elsewhere stay
        // valid. The rank shift makes f tight and moves the reattached part with it.
        if (isValidSwap(irreducibleEdge, fSource)) {
            le.node = fTarget.index();
            children[fSource.index()].append(le);
            renumberDfs(newRoot, fTarget, low[r], depth[r]);
            if(!cI)
            	return;
        }
        le.node = fSource.index();
        children[fTarget.index()].append(le);
        renumberDfs(newRoot, fSource, low[r], depth[r]);
    }

    /**
     * Shifts the ranks so that the smallest rank is 0.
     *
     * @return The number of ranks.
     */
    private int normalizeRanks() {
    	boolean cI = CancelChecker.cancelled;
        int maxRank = -Integer.MAX_VALUE;
        int minRank = Integer.MAX_VALUE;
        for (int i = 0; i < ranks.length; ++i) {
            int r = ranks[i];
            if(cI)
            	break;
            if (r < minRank) {
                minRank = r;
            }
            if (r > maxRank) {
                maxRank = r;
            }
        }
        if (minRank != 0) {
            for (int i = 0; i < ranks.length; ++i) {
                ranks[i] -= minRank;
                if(cI)
                	break;
            }
            maxRank -= minRank;
        }

        // Example: ranks -2 to 3 become 0 to 5, and the result is 6.
        return maxRank + 1;
    }

    /** Does nothing. */
    private static void ignoreElapsed(long time) {
    }


    /**
     * A 64-bit value split into its high and low 32-bit words.
     */
    private static final class Weight {
        int high, low;
    }

    /**
     * Adds two 64 bit values given as pairs of their high and low 32 bits and
     * stores the result in <code>r</code>.
     */
    private static void addPairs(int yh, int yl, int zh, int zl, final Weight r) {
        final int y = yl;
        final int z = zl;
        final int p = yh;
        final int s = y & z;
        final int v = y + z;
        // The carry out of the unsigned low-word sum is the top bit of (y & z) | ((y | z) & ~v).
        // It is set when both low words have bit 31 set, or when either has it and the sum lost
        // it. Example: low words -1 (0xFFFFFFFF) and 1 give v = 0 and carry 1, so (0, -1) + (0, 1)
        // = (1, 0), which is 2^32.
        r.high = p + zh + ((s | (y | z) & ~v) >>> 31);
        r.low = v;
    }

    /**
     * Subtracts the second from the first 64 bit value, both given as pairs of their
     * high and low 32 bits, and stores the result in <code>r</code>.
     */
    private static void subtractPairs(int yh, int yl, int zh, int zl, final Weight r) {
        final int y = yl;
        final int z = zl;
        final int p = yh;
        final int v = y - z;
        // The borrow is the top bit of (~y & z) | (~(y ^ z) & v). It is set when z has bit 31 and
        // y has not, or when both agree on bit 31 and the difference has it. Example: (0, 0) - (0,
        // 1) gives v = -1 and borrow 1, so the result is (-1, -1), the 64-bit value -1.
        r.high = p - zh - ((~y & z | ~(y ^ z) & v) >>> 31);
        r.low = v;
    }

    /**
     * Negates a 64 bit value given as pair of its high and low 32 bits and
     * stores the result in <code>r</code>.
     */
    private static void negatePair(int yh, int yl, final Weight r) {
        final int v = -yl;
        // Two's complement negation is ~h plus a carry into the high word. The carry is 1 only
        // when the low word is 0, which is when ~yl & ~v has bit 31 set. Example: negating (0, 1)
        // gives (-1, -1), and negating (1, 0) gives (-1, 0).
        r.high = ~yh + ((~yl & ~v) >>> 31);
        r.low = v;
    }

    /**
     * Compares two weights. Only the low parts are compared unless <code>compareCost</code> is set.
     * Returns a negative integer, zero, or a positive integer as the first
     * argument is less than, equal to, or greater than the second.
     */
    private static int comparePairs(Weight w1, Weight w2, boolean compareCost) {
        final int result;
        if (!compareCost) {
            if (w1.low < w2.low) {
                result = -1;
            } else if (w1.low > w2.low) {
                result = 1;
            } else {
                result = 0;
            }
        } else if (w1.high < w2.high) {
            result = -1;
        } else if (w1.high > w2.high) {
            result = 1;
        } else if (w1.low < w2.low) {
            result = -1;
        } else if (w1.low > w2.low) {
            result = 1;
        } else {
            result = 0;
        }

        return result;
    }

    /**
     * Convenience class to hold edge information in the edge lists.
     */
    static final class ListNode {
        ListNode next, prev;
        final int index;
        int node;
        final Edge edge;

        ListNode(int index, Edge edge) {
            this.index = index;
            this.edge = edge;
        }
    }

    /**
     * Convenience class to efficiently store and remove edge items.
     */
    static final class EdgeList {
        public ListNode head;
        public ListNode tail;

        public void append(ListNode edgeWrapper) {
            boolean cI = CancelChecker.cancelled;
            edgeWrapper.prev = null;
            edgeWrapper.next = null;
            if (tail == null) {
                tail = edgeWrapper;
                head = edgeWrapper;
                if(!cI)
                	return;
            }
            tail.next = edgeWrapper;
            edgeWrapper.prev = tail;
            tail = edgeWrapper;
        }

        /**
         * The item must be in this list. Its own links are left as they are, and append resets
         * them.
         */
        public void remove(ListNode edgeWrapper) {
            boolean cI = CancelChecker.cancelled;
            if (edgeWrapper != head) {
                edgeWrapper.prev.next = edgeWrapper.next;
                if(cI)
                	head = edgeWrapper.next;
            } else {
                head = edgeWrapper.next;
            }
            if (edgeWrapper != tail) {
                edgeWrapper.next.prev = edgeWrapper.prev;
                if(!cI)
                	return;
            }
            tail = edgeWrapper.prev;
        }

        public void clear() {
            tail = null;
            head = null;
        }
    }
}
