/*
 * Lays out a tree in two recursive passes, where each node's subtree is horizontal (children in a
 * row below and right of it) or vertical (children in a column to its right). doLayout checks the
 * tree and picks a root. layoutRoot then stores a SubtreeBounds for every node bottom-up in
 * boundsMap, and layoutSubtree walks down again, locating each child from its parent's location
 * and its earlier siblings' bounds and giving each edge one bend. The root keeps its existing
 * location.
 */
package app.tree.placement;

import java.util.Comparator;

import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.GraphStructureException;
import y.base.Node2;
import y.base.NodeMap;
import y.layout.Bends;
import y.layout.Boundary;
import y.layout.CoreLayouter;
import y.layout.LayoutChecks;
import y.layout.LayoutGraph;
import y.layout.balloon.BalloonLayouter;
import y.algo.TreeUtil;

public class HVTreeLayouter extends Boundary {
    /**
     * Values under this key are compared with VERTICAL_SUBTREE_VALUE by identity, so only that
     * exact object marks a node vertical; an equal string built at run time counts as horizontal.
     */
    public static final Object SUBTREE_ORIENTATION_KEY;
    public static final Object HORIZONTAL_SUBTREE_VALUE;
    public static final Object VERTICAL_SUBTREE_VALUE;
    public static final Object DEFAULT_ROOT_KEY;
    /**
     * Exists only inside doLayout: it is created before the first pass and disposed after the
     * second pass has read it.
     */
    private NodeMap boundsMap;
    private TreeLayoutData treeData;
    protected LayoutGraph graph;
    /**
     * siblingGap spaces a parent's right edge from its children and horizontal siblings from each
     * other; levelGap does the same vertically. Both default to 10.
     */
    private double siblingGap;
    private double levelGap;
    private Comparator comparator;

    public HVTreeLayouter() {
        this.siblingGap = 10.0D;
        this.levelGap = 10.0D;
        CoreLayouter coreLayouter = this.getCoreLayouter();

        try {
            if (coreLayouter instanceof BalloonLayouter) {
                ((BalloonLayouter)coreLayouter).setCompact(false);
            }

        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    public void setSiblingGap(double siblingGap) {
        try {
            // Zero is accepted; only negatives throw, and NaN passes because comparisons with it
            // are false.
            if (siblingGap < 0.0D) {
                throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        this.siblingGap = siblingGap;
    }

    public double getSiblingGap() {
        return this.siblingGap;
    }

    public void setLevelGap(double levelGap) {
        try {
            if (levelGap < 0.0D) {
                throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        this.levelGap = levelGap;
    }

    public double getLevelGap() {
        return this.levelGap;
    }

    public void setRoutingEnabled(boolean routingEnabled) {
        super.setRoutingEnabled(routingEnabled);
    }

    public void setSelfLoopsAllowed(boolean selfLoopsAllowed) {
        super.setSelfLoopsAllowed(selfLoopsAllowed);
    }

    public void setFixedPositions(boolean fixedPositions) {
        super.setFixedPositions(fixedPositions);
    }

    public void setIncremental(boolean incrementalLayout) {
        super.setIncremental(incrementalLayout);
    }

    public void doLayout(LayoutGraph graph) {
        boolean guard = LoopGuard.enabled;

        try {
            if (!TreeUtil.isTree(graph)) {
                throw new GraphStructureException("Graph is not a tree");
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        LayoutChecks.requireGraph(graph);
        this.graph = graph;
        Node2 root = null;
        // a node marked in the root data map is preferred as root
        DataMap rootMap = graph.getDataMap(DEFAULT_ROOT_KEY);
        // The first node in graph.nodes() order with a true root flag wins; a missing map or no
        // marked node falls back to TreeUtil.findRoot.
        if (rootMap != null) {
            Cursor nodes = graph.nodes();

            while(nodes.ok()) {
                Node2 node = nodes.node();
                if (rootMap.getBool(node)) {
                    root = node;
                    break;
                }

                nodes.next();
            }
        }

        if (root == null) {
            root = TreeUtil.findRoot(graph);
        }
        // only the empty graph has no root; it lays out as nothing
        if (root == null) {
            return;
        }

        // Collected against the chosen root before placement; after both passes each one has its
        // bends released and is restored.
        EdgeList removableEdges = TreeUtil.findRemovableEdges(graph, root);
        this.treeData = new TreeLayoutData(graph, root);
        this.boundsMap = graph.createNodeMap();
        // The order matters: layoutSubtree needs the bounds that layoutRoot stored, and the map is
        // disposed only after both passes have run.
        this.layoutRoot(root);
        this.layoutSubtree(root);
        graph.disposeNodeMap(this.boundsMap);

        while(!removableEdges.isEmpty()) {
            Edge edge = removableEdges.popEdge();
            LayoutChecks.releaseBends(graph.getBends(edge));
            graph.restoreEdge(edge);
            if (guard) {
                break;
            }
        }

    }

    public boolean canLayout(LayoutGraph graph) {
        return TreeUtil.isTree(graph);
    }

    protected boolean isVerticalSubtree(Node2 node) {
        DataMap orientationMap = this.graph.getDataMap(SUBTREE_ORIENTATION_KEY);

        try {
            // Without a map no node is vertical, which keeps this test the exact complement of
            // isHorizontalSubtree.
            if (orientationMap == null) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        try {
            return orientationMap.get(node) == VERTICAL_SUBTREE_VALUE;
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * Without an orientation map, every node is horizontal, so that is the default orientation;
     * a node mapped to neither value is horizontal too.
     */
    protected boolean isHorizontalSubtree(Node2 node) {
        DataMap orientationMap = this.graph.getDataMap(SUBTREE_ORIENTATION_KEY);

        try {
            if (orientationMap == null) {
                return true;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        try {
            return orientationMap.get(node) != VERTICAL_SUBTREE_VALUE;
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    // second pass: places the children of the node and routes the edges to them
    void layoutSubtree(Node2 node) {
        // Because the two orientation tests are complements, exactly one placement runs for a
        // node, even when the loop guard lets control reach the second test.
        try {
            try {
                if (this.isVerticalSubtree(node)) {
                    this.placeVerticalSubtreeChildren(node);
                    if (!LoopGuard.enabled) {
                        return;
                    }
                }

                if (this.isHorizontalSubtree(node)) {
                    this.placeHorizontalSubtreeChildren(node);
                }

            } catch (IllegalArgumentException e) {
                throw e;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    // first pass: computes the bounds of the subtree below the node
    void layoutRoot(Node2 node) {
        try {
            try {
                if (this.isVerticalSubtree(node)) {
                    this.layoutVerticalSubtree(node);
                    if (!LoopGuard.enabled) {
                        return;
                    }
                }

                if (this.isHorizontalSubtree(node)) {
                    this.layoutHorizontalSubtree(node);
                }

            } catch (IllegalArgumentException e) {
                throw e;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    void layoutHorizontalSubtree(Node2 node) {
        boolean guard = LoopGuard.enabled;
        // Bounds start as the node's own size and are stored before the children are measured; the
        // same object then grows, so the map holds the final values.
        HVTreeLayouter.SubtreeBounds bounds = new HVTreeLayouter.SubtreeBounds();
        bounds.breadth = this.graph.getWidth(node);
        bounds.depth = this.graph.getHeight(node);
        this.boundsMap.set(node, bounds);
        // Each child is measured before summing. Breadth adds each child's breadth plus
        // siblingGap, and depth adds levelGap plus the deepest child. For a 30x20 node with child
        // bounds 40x20 and 50x35 and gaps of 10, breadth is 30 + (40 + 10) + (50 + 10) = 140 and
        // depth is 20 + 10 + 35 = 65. This is the span of the row that
        // placeHorizontalSubtreeChildren lays out.
        if (!this.treeData.isLeaf(node)) {
            double maxDepth = 0.0D;
            double totalBreadth = 0.0D;
            Cursor children = this.getSortedOutEdges(node);

            while(true) {
                if (children.ok()) {
                    Node2 child = children.node();
                    this.layoutRoot(child);
                    HVTreeLayouter.SubtreeBounds childBounds = (HVTreeLayouter.SubtreeBounds)this.boundsMap.get(child);
                    maxDepth = Math.max(maxDepth, childBounds.depth);
                    totalBreadth += childBounds.breadth + this.siblingGap;

                    try {
                        children.next();
                        if (guard) {
                            break;
                        }
                        continue;
                    } catch (IllegalArgumentException e) {
                        throw e;
                    }
                }

                bounds.depth = bounds.depth + this.levelGap + maxDepth;
                break;
            }

            bounds.breadth += totalBreadth;
        }

    }

    void layoutVerticalSubtree(Node2 node) {
        boolean guard = LoopGuard.enabled;
        HVTreeLayouter.SubtreeBounds bounds = new HVTreeLayouter.SubtreeBounds();
        bounds.breadth = this.graph.getWidth(node);
        bounds.depth = this.graph.getHeight(node);
        this.boundsMap.set(node, bounds);
        // The roles swap here: with the same node and children, depth is 20 + (20 + 10) + (35 +
        // 10) = 95 and breadth is 30 + 10 + 50 = 80.
        if (!this.treeData.isLeaf(node)) {
            double maxBreadth = 0.0D;
            double totalDepth = 0.0D;
            Cursor children = this.getSortedOutEdges(node);

            while(true) {
                if (children.ok()) {
                    Node2 child = children.node();
                    this.layoutRoot(child);
                    HVTreeLayouter.SubtreeBounds childBounds = (HVTreeLayouter.SubtreeBounds)this.boundsMap.get(child);
                    maxBreadth = Math.max(maxBreadth, childBounds.breadth);
                    totalDepth += childBounds.depth + this.levelGap;

                    try {
                        children.next();
                        if (guard) {
                            break;
                        }
                        continue;
                    } catch (IllegalArgumentException e) {
                        throw e;
                    }
                }

                bounds.breadth = bounds.breadth + this.siblingGap + maxBreadth;
                break;
            }

            bounds.depth += totalDepth;
        }

    }

    /**
     * sortOutEdges is called only when a comparator is set. The cursor returned runs over
     * successor nodes, not edges, and the second pass walks outEdges without sorting again.
     */
    protected Cursor getSortedOutEdges(Node2 node) {
        try {
            if (this.comparator != null) {
                node.sortOutEdges(this.comparator);
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }

        return node.successors();
    }

    public Comparator getComparator() {
        return this.comparator;
    }

    public void setComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    void placeVerticalSubtreeChildren(Node2 node) {
        boolean guard = LoopGuard.enabled;
        HVTreeLayouter.SubtreeBounds bounds = (HVTreeLayouter.SubtreeBounds)this.boundsMap.get(node);
        // Children start one levelGap below and one siblingGap right of the parent, so each child
        // is located before layoutSubtree recurses into its own children.
        double y = this.graph.getY(node) + this.graph.getHeight(node) + this.levelGap;
        double x = this.graph.getX(node) + this.graph.getWidth(node) + this.siblingGap;
        EdgeCursor edges = node.outEdges();

        while(true) {
            while(true) {
                if (edges.ok()) {
                    Edge edge = edges.edge();
                    Node2 child = edge.target();
                    HVTreeLayouter.SubtreeBounds childBounds = (HVTreeLayouter.SubtreeBounds)this.boundsMap.get(child);
                    this.graph.setLocation(child, x, y);
                    // Each child goes below the previous child's whole subtree. With the parent at
                    // (0, 0) sized 30x20, gaps of 10 and child depths 20 and 35, the children land
                    // at (40, 30) and (40, 60).
                    y += childBounds.depth + this.levelGap;
                    this.layoutSubtree(child);
                    Bends bends = this.graph.getBends(edge);
                    bends.clearPoints();
                    // Earlier bends are dropped, and one elbow at the parent's centre x and the
                    // child's centre y makes the edge run down, then across into the child.
                    bends.addPoint(this.graph.getCenterX(node), this.graph.getCenterY(child));
                    edges.next();
                    if (!guard) {
                        continue;
                    }
                }

                return;
            }
        }
    }

    void placeHorizontalSubtreeChildren(Node2 node) {
        boolean guard = LoopGuard.enabled;
        HVTreeLayouter.SubtreeBounds bounds = (HVTreeLayouter.SubtreeBounds)this.boundsMap.get(node);
        double y = this.graph.getY(node) + this.graph.getHeight(node) + this.levelGap;
        double x = this.graph.getX(node) + this.graph.getWidth(node) + this.siblingGap;
        EdgeCursor edges = node.outEdges();

        while(true) {
            while(true) {
                if (edges.ok()) {
                    Edge edge = edges.edge();
                    Node2 child = edge.target();
                    HVTreeLayouter.SubtreeBounds childBounds = (HVTreeLayouter.SubtreeBounds)this.boundsMap.get(child);
                    this.graph.setLocation(child, x, y);
                    // With the same parent and child breadths 40 and 50, the children land at (40,
                    // 30) and (90, 30).
                    x += childBounds.breadth + this.siblingGap;
                    this.layoutSubtree(child);
                    Bends bends = this.graph.getBends(edge);
                    bends.clearPoints();
                    // The elbow sits at the child's centre x and the parent's centre y, so the
                    // edge runs across, then down into the child.
                    bends.addPoint(this.graph.getCenterX(child), this.graph.getCenterY(node));
                    edges.next();
                    if (!guard) {
                        continue;
                    }
                }

                return;
            }
        }
    }

    static {
        SUBTREE_ORIENTATION_KEY = "y.layout.tree.HVTreeLayouter.SUBTREE_ORIENTATION";
        HORIZONTAL_SUBTREE_VALUE = "y.layout.tree.HVTreeLayouter.HORIZONTAL_SUBTREE";
        VERTICAL_SUBTREE_VALUE = "y.layout.tree.HVTreeLayouter.VERTICAL_SUBTREE";
        // Shares NodeSequencer's root key, so a root map made for it also picks the root here.
        DEFAULT_ROOT_KEY = NodeSequencer.ROOT_KEY;
    }

    /**
     * breadth is measured from the node's left edge and depth from its top edge, both covering the
     * node, its whole subtree and the gaps between them.
     */
    static class SubtreeBounds {
        double breadth;
        double depth;
        double spanStart;
        double spanEnd;
    }
}
