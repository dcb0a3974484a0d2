package graph.view;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.geom.Rect;
import y.view.hierarchy.HierarchySupport;

/**
 * Rectangle selection mode that selects graph elements inside a dragged area. Bit 1 << 2 is unused
 * by the hit flags, so flag values are not a contiguous range.
 */
public class RectangleSelectionMode extends ViewMode {
    //hit flags
    /**
     * Used to specify that the mode should check whether a node has been hit.
     */
    public static final int NODE_HIT = 1;
    /**
     * Used to specify that the mode should check whether an edge has been hit.
     */
    public static final int EDGE_HIT = 1 << 1;
    /**
     * Used to specify that the mode should check whether a bend has been hit.
     */
    public static final int BEND_HIT = 1 << 3;
    /**
     * Used to specify that the mode should check whether a node label has been hit.
     */
    public static final int NODE_LABEL_HIT = 1 << 4;
    /**
     * Used to specify that the mode should check whether an edge label has been hit.
     */
    public static final int EDGE_LABEL_HIT = 1 << 5;
    /**
     * Used to specify that the mode should check whether a node port has been hit.
     */
    public static final int NODE_PORT_HIT = 1 << 6;

    //combination of hit flag constants
    private static final int NODE_AND_BEND_HIT = BEND_HIT | NODE_HIT;
    /**
     * Both label bits together; normalization never returns just one of them in the standard mode.
     */
    private static final int LABEL_HIT = NODE_LABEL_HIT | EDGE_LABEL_HIT;

    private boolean fullSelection;
    private boolean simpleHitMode;

    /**
     * Creates a new RectangleSelectionMode instance for the given
     * <code>NodeList2</code>.
     *
     * @param node the object passed on to the super class
     */
    public RectangleSelectionMode(NodeList2 node) {
        super(node);
    }

    /**
     * Creates a new RectangleSelectionMode instance.
     */
    public RectangleSelectionMode() {
        super();
    }

    /**
     * Returns whether or not a full selection mode is used.
     * In the full selection mode the kinds of objects to select are determined
     * by hit flags, and objects of those kinds outside the selection rectangle
     * may be deselected.
     *
     * @return <code>true</code> if the selection mode is set to do a full
     * selection.
     */
    public boolean isFullSelection() {
        return fullSelection;
    }

    /**
     * Specifies whether or not a full selection mode is used.
     * In the full selection mode the kinds of objects to select are determined
     * by hit flags, and objects of those kinds outside the selection rectangle
     * may be deselected.
     * The default is <code>false</code>.
     *
     * @param fullSelection flag to indicate if the selection should use the
     * full selection mode.
     */
    public void setFullSelection(final boolean fullSelection) {
        this.fullSelection = fullSelection;
    }

    /**
     * Returns whether the simple hit mode is used.
     * <p>
     * In simple hit mode, the hit flags are not reduced by priority, so all
     * kinds of objects hit by the rectangle will be selected. This is not the
     * case for the standard hit mode.
     * In standard hit mode, edges have priority over nodes and bends, which in
     * turn have priority over labels and ports.
     * E.g. if both a bend and a label are hit, only the bend will be selected
     * in standard hit mode, while in simple hit mode both will be selected.
     * <p>
     * The simple hit mode is disabled by default.
     *
     * @return true if the simple hit mode is enabled; false otherwise
     */
    public boolean isSimpleHitMode() {
        return simpleHitMode;
    }

    /**
     * Specifies whether the simple hit mode is used.
     * <p>
     * In simple hit mode, the hit flags are not reduced by priority, so all
     * kinds of objects hit by the rectangle will be selected. This is not the
     * case for the standard hit mode.
     * In standard hit mode, edges have priority over nodes and bends, which in
     * turn have priority over labels and ports.
     * E.g. if both a bend and a label are hit, only the bend will be selected
     * in standard hit mode, while in simple hit mode both will be selected.
     *
     * @param simpleHitMode the new state of the mode
     */
    public void setSimpleHitMode(final boolean simpleHitMode) {
        this.simpleHitMode = simpleHitMode;
    }

    /**
     * <code>protected</code> hook method that is called to apply the selection
     * on the specified <code>GraphView</code>.
     * If the selection mode is set to do a full selection the selection is
     * computed by means of hit flags.
     *
     * @param area,     defines the bounds for the selection which may be
     *                  interpreted as the bounds of a rectangular shape
     * @param addToOld, if <code>true</code> the selection is added to the current
     *                  set of selected objects, otherwise the old selection is
     *                  discarded.
     * @see RectangleSelectionMode#setFullSelection(boolean)
     */
    protected void applySelection(final Rectangle area, final boolean addToOld) {
        // The selection changes are batched between beginUpdate and endUpdate. The finally block
        // closes the batch even if a hook throws, and the views are refreshed only after the batch
        // ends; on an exception the refresh is skipped.
        final GraphView gv = getView();
        gv.beginUpdate();
        try {
            applySelectionTo(gv, area, addToOld);
        } finally {
            gv.endUpdate();
        }
        gv.updateViews();
    }

    /**
     * Full selection works from hit flags and may deselect objects outside the area. Otherwise
     * nothing is deselected except by clearing the whole selection when not adding.
     */
    private void applySelectionTo(GraphView gv, Rectangle area, boolean addToOld) {
        if (isFullSelection()) {
            int flags = computeHitFlags(gv);
            int normalizedFlags = normalizeHitFlags(flags);
            applySelectionFlags(gv, normalizedFlags, area, addToOld);
            return;
        }
        // A fresh selection clears everything first and then selects only nodes and bends, never
        // edges.
        if (!addToOld) {
            // remove old selection
            clearSelection(gv);
            //select nodes
            selectNodesIn(area);
            return;
        }
        // When adding to an existing selection that already contains edges, only edges are added,
        // so nodes and edges are never mixed by this path.
        if (gv.selectedEdges().ok()) {
            // edges are already selected, so only edges are added
            selectEdgesIn(area);
            return;
        }
        // otherwise nodes and bends are added
        selectNodesIn(area);
    }

    /**
     * <code>package private</code> hook method that selects every node and
     * every bend in the current <code>GraphView</code> that intersects the
     * given area.
     *
     * @param area the bounds used to compute whether a node or bend
     *             intersects the bounds.
     */
    void selectNodesIn(Rectangle2D area) {
        //iterate over all nodes
        GraphView gv = getView();
        for (NodeCursor it = gv.nodes(); it.ok(); it.next()) {
            Node v = it.node();
            if (intersectsNode(v, area)) {
                setNodeSelected(gv, v, true);
            }
        }
        //iterate over all bends
        for (BendCursor it = gv.bends(); it.ok(); it.next()) {
            Bend bend = it.bend();
            if (intersectsBend(bend, area)) {
                setBendSelected(gv, bend, true);
            }
        }
    }

    /**
     * <code>package private</code> hook method that is called for every edge
     * in the specified <code>GraphView</code>.
     * The edge is selected if the selection rectangle intersects the
     * realizer's path.
     *
     * @param area the geometric area used to compute whether the <code>EdgeRealizer</code>
     *             intersects the bounds.
     */
    void selectEdgesIn(Rectangle2D area) {
        //iterate over all edges
        GraphView gv = getView();
        for (EdgeCursor it = gv.edges(); it.ok(); it.next()) {
            Edge e = it.edge();
            if (intersectsEdge(e, area)) {
                setEdgeSelected(gv, e, true);
            }
        }
    }

    /**
     * <code>protected</code> hook method to an appropriate intersection type
     * for the specified node.
     *
     * @param v    the node to test
     * @param area the geometry whose intersection is computed with the node
     * @return <code>true</code> if <code>area</code> contains/intersects the given
     * node's bounds, <code>false</code> otherwise.
     */
    protected boolean intersectsNode(Node v, Rectangle2D area) {
        GraphView gv = getView();
        NodeRealizer info = gv.getNodeRealizer(v);
        HierarchySupport provider = HierarchySupport.forView(gv);
        // Group nodes count only when fully contained, so dragging over part of a group selects
        // its children without the enclosing group. Without a hierarchy support every node uses
        // intersection.
        if (provider != null && provider.isGroupNode(v)) {
            //group nodes must lie completely inside the area
            return area.contains(info.getX(), info.getY(), info.getWidth(), info.getHeight());
        } else {
            //otherwise we use intersection
            return info.intersects(area.getX(), area.getY(), area.getWidth(), area.getHeight());
        }
    }

    /**
     * <code>protected</code> hook method that is called to test if an edge's path
     * intersects a given <code>geometry</code>.
     * This implementation uses <code>EdgeRealizer.intersects(Rectangle2D, boolean).</code>
     *
     * @param e    the edge to test
     * @param area the <code>Rectangle2D</code> that is to be tested for
     *             path intersection
     * @return <code>true</code> if the given <code>area</code> intersects
     * the shape of the given edge's realizer, <code>false</code> otherwise.
     */
    protected boolean intersectsEdge(Edge e, Rectangle2D area) {
        // The false argument is passed through unchanged to the realizer's intersection test.
        return getView().getEdgeRealizer(e).intersects(area, false);
    }

    /**
     * <code>protected</code> hook method that is called to test if a bend
     * <code>bend</code> intersects a given <code>geometry</code>.
     * This implementation uses <code>Bend.intersects(double, double, double, double).</code>
     *
     * @param bend the bend in an edge to test
     * @param area the <code>Rectangle2D</code> that is to be tested for
     *             intersection
     * @return <code>true</code> if the given <code>geometry</code> intersects
     * the given bend, <code>false</code> otherwise.
     */
    protected boolean intersectsBend(Bend bend, Rectangle2D area) {
        return bend.intersects(area.getX(), area.getY(), area.getWidth(), area.getHeight());
    }

    /**
     * <code>protected</code> hook method that is called to test if a label
     * <code>label</code> intersects a given <code>geometry</code>.
     * This implementation uses the center of the labels's bounds for
     * computation.
     *
     * @param label the label to test
     * @param area  the <code>Rectangle2D</code> that is to be tested
     * @return <code>true</code> if the given <code>geometry</code> contains
     * the center of the given label, <code>false</code> otherwise.
     */
    protected boolean intersectsLabel(YLabel label, Rectangle2D area) {
        return containsCenter(label.getBox(), area);
    }

    /**
     * <code>protected</code> hook method that is called to test if a port
     * <code>port</code> intersects a given <code>geometry</code>.
     * This implementation is the same as
     * {@link #intersectsLabel(YLabel, java.awt.geom.Rectangle2D)}
     * and uses the center of the port's bounds for computation.
     *
     * @param port the port to test
     * @param area the <code>Rectangle2D</code> that is to be tested
     * @return <code>true</code> if the given <code>geometry</code> contains
     * the center of the given port, <code>false</code> otherwise.
     */
    protected boolean intersectsPort(NodePort port, Rectangle2D area) {
        return containsCenter(port.getBox(), area);
    }

    private boolean containsCenter(Rect box, Rectangle2D area) {
        // The box center is the midpoint of each axis. Example: x 10 and width 20 give 20.
        double x = box.getX() + box.getWidth() * 0.5;
        double y = box.getY() + box.getHeight() * 0.5;
        // The bounds are inclusive, so a center lying exactly on the rectangle border counts as
        // inside. A zero-size area matches only a center at that exact point.
        return area.getX() <= x && x <= area.getX() + area.getWidth()
                && area.getY() <= y && y <= area.getY() + area.getHeight();
    }

    /**
     * Normalizes the hit flags. In case of simple hit mode, flags that are zero
     * or only contain node and bend hits become <code>NODE_HIT | BEND_HIT</code>,
     * all other flags are kept.
     * Otherwise, the hit flags are reduced according to the priorities mentioned in
     * {@link #isSimpleHitMode()}. e.g. if both a bend and a label are hit, only the bend
     * will be selected as an edge label is less prioritized.
     * If neither edges, nodes nor bends are hit, the lowest set bit is picked.
     *
     * @param hitFlags a bitwise combination of the hit flags
     * @return a new value for the flags depending on the selection policy.
     */
    protected int normalizeHitFlags(int hitFlags) {
        if (isSimpleHitMode()) {
            // Zero flags, or flags holding only node and bend bits, become both node and bend
            // bits; any flags that include another bit pass through unchanged. Example: BEND_HIT
            // alone (0x08) becomes 0x09, while 0x08 | 0x10 stays 0x18.
            return hitFlags == 0 ? NODE_AND_BEND_HIT : ((hitFlags & NODE_AND_BEND_HIT) == hitFlags ? NODE_AND_BEND_HIT : hitFlags);
        }
        // With no selectable kind reported, nodes and bends are the fallback, so the zero case
        // never reaches lowestSetBit.
        int normalizedFlags = hitFlags == 0 ? NODE_AND_BEND_HIT : hitFlags; //use bend and nodes by default
        // An edge bit wins over every other bit, including node and bend bits that were also hit.
        if ((normalizedFlags & EDGE_HIT) == EDGE_HIT) {//prefer edges
            normalizedFlags = EDGE_HIT; //everything else is discarded
        } else if ((normalizedFlags & NODE_AND_BEND_HIT) != 0) {//prefer nodes and  bends
            // Both node and bend bits are returned even if only one was present, so a hit on nodes
            // also lets bends be selected and the reverse.
            normalizedFlags = NODE_AND_BEND_HIT; //may be >1 bit set!
        } else { //in conflict case prefer the lowest bit
            // Only port and label bits can remain here, so the lowest set bit decides among them.
            // Example: 0x40 | 0x20 gives 0x20, so edge labels win over ports.
            normalizedFlags = lowestSetBit(normalizedFlags);
        }
        // A label bit can still be set here only when no edge, node or bend bit was set and the
        // lowest set bit was a label bit; the result then widens to both label kinds. Example:
        // 0x30 (both label bits) picks 0x10, which becomes 0x30 again, while 0x50 (node label and
        // port) picks 0x10 and becomes 0x30, so the port bit is dropped.
        if ((normalizedFlags & LABEL_HIT) != 0) { //if a label receives priority
            normalizedFlags = LABEL_HIT;
        }
        return normalizedFlags;
    }

    /**
     * Returns the lowest set bit in flags.
     *
     * @param flags the bit mask to use
     * @return the lowest set bit in flags.
     */
    private static int lowestSetBit(int flags) {
        // In two's complement, -flags flips every bit above the lowest set bit, so the AND keeps
        // only that bit. Example: 0x30 & -0x30 = 0x10. A zero input gives 0, but callers replace
        // zero flags beforehand.
        return flags & -flags;
    }

    /**
     * Returns the hit flags for all nodes and edges in the specified
     * <code>GraphView</code>.
     *
     * @param gv the graph view to obtain the realizers from.
     * @return a bitwise combination of the hit flag constants for all realizers
     * in the specified graph.
     */
    protected int computeHitFlags(GraphView gv) {
        // The result is the union over all nodes and edges of the kinds that could be selected,
        // not of what the area hits, so the area plays no part in choosing kinds.
        int flags = 0;
        for (NodeCursor it = gv.nodes(); it.ok(); it.next()) {
            flags |= computeNodeHitFlags(gv, it.node());
        }
        for (EdgeCursor it = gv.edges(); it.ok(); it.next()) {
            flags |= computeEdgeHitFlags(gv, it.edge());
        }
        return flags;
    }

    /**
     * <code>protected</code> hook method that is called to compute the hit flags
     * for the specified edge.
     *
     * @param gv the graph view to obtain the realizers from.
     * @param e  the edge
     * @return a bitwise combination of the hit flag constants that may
     * apply to this edge.
     */
    protected int computeEdgeHitFlags(GraphView gv, Edge e) {
        int flags = 0;
        if (canSelectEdge(gv, e)) {
            flags |= EDGE_HIT;
        }
        final EdgeRealizer er = gv.getEdgeRealizer(e);

        // flags cannot hold the label bit yet at this point, so this check always passes; the loop
        // stops at the first selectable label because one is enough to set the bit.
        if ((flags & EDGE_LABEL_HIT) != EDGE_LABEL_HIT && er.labelCount() > 0) {
            for (int i = 0, n = er.labelCount(); i < n; ++i) {
                if (canSelectLabel(gv, er.getLabel(i))) {
                    flags |= EDGE_LABEL_HIT;
                    break;
                }
            }
        }
        // Bends are reported through the edge pass; the loop stops at the first selectable bend.
        if ((flags & BEND_HIT) != BEND_HIT && er.bendCount() > 0) {
            for (BendCursor it = er.bends(); it.ok(); it.next()) {
                if (canSelectBend(gv, it.bend())) {
                    flags |= BEND_HIT;
                    break;
                }
            }
        }
        return flags;
    }

    /**
     * <code>protected</code> hook method that is called to compute the hit flags for
     * the specified node.
     *
     * @param gv the graph view to obtain the realizers from.
     * @param v  the node to compute the hit flags for
     * @return a bitwise combination of all hit flags constants that may
     * apply to this node.
     */
    protected int computeNodeHitFlags(GraphView gv, Node v) {
        int flags = 0;
        if (canSelectNode(gv, v)) {
            flags |= NODE_HIT;
        }
        final NodeRealizer r = gv.getNodeRealizer(v);

        // The loop stops at the first selectable label, since one is enough to set the bit for
        // this node.
        if ((flags & NODE_LABEL_HIT) != NODE_LABEL_HIT && r.labelCount() > 0) {
            for (int i = 0, n = r.labelCount(); i < n; ++i) {
                if (canSelectLabel(gv, r.getLabel(i))) {
                    flags |= NODE_LABEL_HIT;
                    break;
                }
            }
        }

        // Ports are checked only through the node realizer's port iterator; the first selectable
        // port ends the loop.
        if ((flags & NODE_PORT_HIT) != NODE_PORT_HIT && r.portCount() > 0) {
            for (Iterator pit = r.ports(); pit.hasNext(); ) {
                if (canSelectPort(gv, (NodePort) pit.next())) {
                    flags |= NODE_PORT_HIT;
                    break;
                }
            }
        }
        return flags;
    }

    /**
     * <code>protected</code> hook method that is called to change the selection
     * of the labels, nodes, ports, bends, and edges in the specified graph according to the given
     * flags bitmask.
     * This implementation simply calls {@link #applyNodeSelection(GraphView,Node,int,java.awt.Rectangle,boolean)}
     * and {@link #applyEdgeSelection(GraphView,Edge,int,java.awt.Rectangle,boolean)} for every node and edge in the graph.
     *
     * @param gv               the graph view to obtain the realizers from.
     * @param flags            the bitmask that indicates which kind of realizers should be checked
     *                         for inclusion/intersection
     * @param area             the selection rectangle
     * @param keepOldSelection <code>true</code> to leave objects outside the area unchanged,
     *                         <code>false</code> to deselect them.
     * @see #applyEdgeSelection(GraphView,Edge,int,java.awt.Rectangle,boolean)
     * @see #applyNodeSelection(GraphView,Node,int,java.awt.Rectangle,boolean)
     */
    protected void applySelectionFlags(GraphView gv, int flags, final Rectangle area, final boolean keepOldSelection) {
        // Nodes are processed before edges. Each object within a chosen kind is either selected,
        // deselected, or left as it is; kinds outside flags are never touched.
        for (NodeCursor it = gv.nodes(); it.ok(); it.next()) {
            applyNodeSelection(gv, it.node(), flags, area, keepOldSelection);
        }
        for (EdgeCursor it = gv.edges(); it.ok(); it.next()) {
            applyEdgeSelection(gv, it.edge(), flags, area, keepOldSelection);
        }
    }

    /**
     * <code>protected</code> hook method that is called to change the selection
     * of the edge labels, edge, and bends according to the given
     * flags bitmask.
     * This implementation changes the selection state of the edge to be selected if
     * it intersects <code>area</code> and flags contains bit <code>EDGE_HIT</code>.
     * In case <code>keepOldSelection</code> is false, the edge is
     * deselected otherwise.
     * Labels and bends are handled similarly by this method but the applicable hit bit
     * values are <code>EDGE_LABEL_HIT</code> and <code>BEND_HIT</code>, respectively.
     * This method may yield partial selection for the same edge realizer if for example
     * only a bend or a bend and a label intersect the rectangle.
     *
     * @param gv               the graph view to obtain the realizers from.
     * @param e                an edge in <code>gv</code>
     * @param flags            the bitmask that indicates which kind of realizers should be checked
     *                         for inclusion/intersection
     * @param area             the selection rectangle
     * @param keepOldSelection <code>true</code> to leave objects outside the area unchanged,
     *                         <code>false</code> to deselect them.
     */
    protected void applyEdgeSelection(GraphView gv, Edge e, int flags, Rectangle area, boolean keepOldSelection) {
        final boolean clearSelected = !keepOldSelection;
        final boolean areEdgesSelectable = (flags & EDGE_HIT) == EDGE_HIT;
        final boolean areLabelsSelectable = (flags & EDGE_LABEL_HIT) == EDGE_LABEL_HIT;
        final boolean areBendsSelectable = (flags & BEND_HIT) == BEND_HIT;

        // With keepOldSelection false, selected edges outside the area are deselected, but only
        // when edges are among the chosen kinds.
        if (areEdgesSelectable) {
            if (intersectsEdge(e, area)) {
                setEdgeSelected(gv, e, true);
            } else if (clearSelected) {
                setEdgeSelected(gv, e, false);
            }
        }

        final EdgeRealizer er = gv.getEdgeRealizer(e);
        // Each label is tested by its center, not by overlap, so a label reaching only partly into
        // the area is not selected.
        if (areLabelsSelectable && er.labelCount() > 0) {
            for (int i = 0, n = er.labelCount(); i < n; ++i) {
                EdgeLabel label = er.getLabel(i);
                if (intersectsLabel(label, area)) {
                    setLabelSelected(gv, label, true);
                } else if (clearSelected) {
                    setLabelSelected(gv, label, false);
                }
            }
        }
        // Bends are selected independently of their edge, so a single edge can end up only partly
        // selected.
        if (areBendsSelectable && er.bendCount() > 0) {
            for (BendCursor it = er.bends(); it.ok(); it.next()) {
                Bend bend = it.bend();
                if (intersectsBend(bend, area)) {
                    setBendSelected(gv, bend, true);
                } else if (clearSelected) {
                    setBendSelected(gv, bend, false);
                }
            }
        }
    }

    /**
     * <code>protected</code> hook method to change the selection state of a node
     * according to the given flags bitmask.
     * This implementation changes the selection state of the node
     * to be selected if it intersects <code>area</code> and flags contains bit <code>NODE_HIT</code>.
     * In case <code>keepOldSelection</code> is false, the node is
     * deselected otherwise.
     * Labels and ports are handled similarly by this method but the applicable hit
     * values are <code>NODE_LABEL_HIT</code> and <code>NODE_PORT_HIT</code>, respectively.
     *
     * @param gv               the graph view to obtain the realizers from.
     * @param v                a node in <code>gv</code>
     * @param flags            the bitmask that indicates which kind of realizers should be checked
     *                         for inclusion/intersection
     * @param area             the selection rectangle
     * @param keepOldSelection <code>true</code> to leave objects outside the area unchanged,
     *                         <code>false</code> to deselect them.
     */
    protected void applyNodeSelection(GraphView gv, Node v, int flags, Rectangle area, boolean keepOldSelection) {
        final boolean clearSelected = !keepOldSelection;
        final boolean areNodesSelectable = (flags & NODE_HIT) == NODE_HIT;
        final boolean areLabelsSelectable = (flags & NODE_LABEL_HIT) == NODE_LABEL_HIT;
        final boolean arePortsSelectable = (flags & NODE_PORT_HIT) == NODE_PORT_HIT;

        // Node selection goes through setNodeSelected, which subclasses may override to select
        // further objects.
        if (areNodesSelectable) {
            if (intersectsNode(v, area)) {
                setNodeSelected(gv, v, true);
            } else if (clearSelected) {
                setNodeSelected(gv, v, false);
            }
        }

        NodeRealizer r = gv.getNodeRealizer(v);

        // Node labels use the same center test as edge labels.
        if (areLabelsSelectable && r.labelCount() > 0) {
            for (int i = 0, n = r.labelCount(); i < n; ++i) {
                NodeLabel label = r.getLabel(i);
                if (intersectsLabel(label, area)) {
                    setLabelSelected(gv, label, true);
                } else if (clearSelected) {
                    setLabelSelected(gv, label, false);
                }
            }
        }

        // Ports are tested by the center of their box, like labels.
        if (arePortsSelectable && r.portCount() > 0) {
            for (Iterator pit = r.ports(); pit.hasNext(); ) {
                NodePort port = (NodePort) pit.next();
                if (intersectsPort(port, area)) {
                    setPortSelected(gv, port, true);
                } else if (clearSelected) {
                    setPortSelected(gv, port, false);
                }
            }
        }
    }

    /**
     * <code>protected</code> hook method to clear the selection in the specified
     * graph view.
     * This implementation uses {@link graph.view.GraphView#unselectAll()}.
     */
    protected void clearSelection(GraphView gv) {
        gv.unselectAll();
    }

    /**
     * <code>protected</code> hook method to change the selection state of
     * the specified node.
     * This implementation may be overridden to select/deselect additional objects
     * dependent on the graph content.
     *
     * @see #applyNodeSelection(GraphView,Node,int,java.awt.Rectangle,boolean)
     */
    protected void setNodeSelected(GraphView gv, Node v, boolean b) {
        // Nodes go through SelectionSupport, while the other element kinds are set directly on the
        // view.
        if (b) {
            SelectionSupport.selectNode(gv, v);
        } else {
            SelectionSupport.unselectNode(gv, v);
        }
    }

    /**
     * @see #applyEdgeSelection(GraphView,Edge,int,java.awt.Rectangle,boolean)
     */
    protected void setEdgeSelected(GraphView gv, Edge e, boolean b) {
        gv.setEdgeSelected(e, b);
    }

    /**
     * @see #applyEdgeSelection(GraphView,Edge,int,java.awt.Rectangle,boolean)
     */
    protected void setBendSelected(GraphView gv, Bend b, boolean sel) {
        gv.setBendSelected(b, sel);
    }

    /**
     * @see #applyNodeSelection(GraphView,Node,int,java.awt.Rectangle,boolean)
     * @see #applyEdgeSelection(GraphView,Edge,int,java.awt.Rectangle,boolean)
     */
    protected void setLabelSelected(GraphView gv, YLabel label, boolean b) {
        gv.setLabelSelected(label, b);
    }

    /**
     * @see #applyNodeSelection(GraphView,Node,int,java.awt.Rectangle,boolean)
     */
    protected void setPortSelected(GraphView gv, NodePort port, boolean b) {
        gv.setPortSelected(port, b);
    }

    /**
     * @see #computeEdgeHitFlags(GraphView,Edge)
     */
    protected boolean canSelectBend(GraphView gv, Bend bend) {
        return gv.isBendSelectable(bend);
    }

    /**
     * @see #computeNodeHitFlags(GraphView,Node)
     * @see #computeEdgeHitFlags(GraphView,Edge)
     */
    protected boolean canSelectLabel(GraphView gv, YLabel label) {
        return gv.isLabelSelectable(label);
    }

    /**
     * @see #computeEdgeHitFlags(GraphView,Edge)
     */
    protected boolean canSelectEdge(GraphView gv, Edge e) {
        return gv.isEdgeSelectable(e);
    }

    /**
     * @see #computeNodeHitFlags(GraphView,Node)
     */
    protected boolean canSelectNode(GraphView gv, Node v) {
        return gv.isNodeSelectable(v);
    }

    /**
     * @see #computeNodeHitFlags(GraphView,Node)
     */
    protected boolean canSelectPort(GraphView gv, NodePort port) {
        return gv.isPortSelectable(port);
    }
}
