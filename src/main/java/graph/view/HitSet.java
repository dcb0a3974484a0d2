package graph.view;

import java.util.HashSet;
import java.util.Iterator;

import y.base.Cursor;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.ListCursor;
import y.base.Node2;
import y.base.PointList;
import y.util.CursorIterators;
import y.util.FilteredIterator;
import y.view.cursor.CursorHandler;

/**
 * Collects the graph elements that are found at a given location.
 */
public class HitSet {

    /**
     * A hit type that defines a port.
     */
    public static final int HIT_PORT = 0;

    /**
     * A hit type that defines a bend.
     */
    public static final int HIT_BEND = 1;

    /**
     * A hit type that defines an edge label.
     */
    public static final int HIT_EDGE_LABEL = 2;

    /**
     * A hit type that defines an edge.
     */
    public static final int HIT_EDGE = 3;

    /**
     * A hit type that defines a node.
     */
    public static final int HIT_NODE = 4;

    /**
     * A hit type that defines a node label.
     */
    public static final int HIT_NODE_LABEL = 5;

    /**
     * A hit type that defines a node port.
     */
    public static final int HIT_NODE_PORT = 6;

    /**
     * Defines which objects are included for hit detection, in the order
     * in which they are checked.
     */
    int[] hitTypes;

    private PointList edges;
    private PointList nodes;
    private PointList bends;
    private PointList edgeLabels;
    private PointList nodeLabels;
    private PointList ports;
    private PointList nodePorts;
    private PointList elements;

    /**
     * Creates a new <code>HitSet</code> that contains all objects beneath the
     * specified position.
     * @param firstOnly {@code true} if only the first hit object is collected;
     * {@code false} otherwise
     */
    public HitSet(GraphView view, double wx, double wy, boolean firstOnly) {
        // All seven types are requested in this order, so with firstOnly ports outrank bends, edge
        // labels, edges, nodes, node ports and node labels.
        initTypes(HIT_PORT, HIT_BEND, HIT_EDGE_LABEL, HIT_EDGE, HIT_NODE,
                HIT_NODE_PORT, HIT_NODE_LABEL);
        collectHits(view, wx, wy, firstOnly, true, true, true, true);
    }

    /**
     * Creates a new <code>HitSet</code> that contains the first object of a specific
     * type beneath the specified position.
     * @param hit Specifies the type which should be returned by this hit set.
     * Valid values are <code>HIT_NODE</code>, <code>HIT_NODE_LABEL</code>,
     * <code>HIT_EDGE</code>, <code>HIT_EDGE_LABEL</code>, <code>HIT_PORT</code>,
     * <code>HIT_NODE_PORT</code> or <code>HIT_BEND</code>
     * @see #HIT_NODE
     * @see #HIT_NODE_LABEL
     * @see #HIT_EDGE
     * @see #HIT_EDGE_LABEL
     * @see #HIT_PORT
     * @see #HIT_NODE_PORT
     * @see #HIT_BEND
     */
    public HitSet(GraphView view, double wx, double wy, int hit) {
        // Only the one type is recorded; an invalid value leaves hitTypes empty and nothing is
        // collected.
        initTypes(hit, -1, -1, -1, -1, -1, -1);
        collectHits(view, wx, wy, true, true, true, true, true);
    }

    /**
     * Creates a new <code>HitSet</code> that contains objects of a specific
     * type beneath the specified position.
     * @param hit Specifies the type which should be returned by this hit set.
     * @param firstOnly {@code true} if only the first hit object is collected;
     * {@code false} otherwise
     */
    public HitSet(GraphView view, double wx, double wy, int hit, boolean firstOnly) {
        initTypes(hit, -1, -1, -1, -1, -1, -1);
        collectHits(view, wx, wy, firstOnly, true, true, true, true);
    }

    /**
     * Creates a new {@code HitSet} that contains objects of the specified types
     * beneath the specified position.
     * Valid type values are
     * {@link #HIT_NODE}, {@link #HIT_EDGE}, {@link #HIT_EDGE_LABEL},
     * {@link #HIT_NODE_LABEL}, {@link #HIT_PORT}, {@link #HIT_NODE_PORT}, and
     * {@link #HIT_BEND}; other values are ignored.
     * @param firstOnly {@code true} if only the first hit object is collected;
     * {@code false} otherwise
     * @param first the first type to return
     * @param second the second type to return
     * @param third the third type to return
     * @param fourth the fourth type to return
     * @param fifth the fifth type to return
     * @param sixth the sixth type to return
     * @param seventh the seventh type to return
     */
    public HitSet(GraphView view, double wx, double wy, boolean firstOnly,
                int first, int second, int third, int fourth, int fifth, int sixth, int seventh) {
        initTypes(first, second, third, fourth, fifth, sixth, seventh);
        collectHits(view, wx, wy, firstOnly, true, true, true, true);
    }

    /**
     * Creates a new <code>HitSet</code> that contains objects of the given
     * type beneath the specified position.
     * @see #HitSet(GraphContext, double, double, boolean, int, int, int, int, int, int, int)
     * @param gc the current GraphContext
     * @param px the x position
     * @param py the y position
     * @param firstOnly Whether to return only the first hit object, or all objects
     * at the given location
     * @param hit Specifies the type which should be returned by this hit set
     */
    public HitSet(GraphContext gc, double px, double py, boolean firstOnly, int hit) {
        // The remaining six types are -1 and are dropped by initTypes, leaving only hit.
        this(gc, px, py, firstOnly, hit, -1, -1, -1, -1, -1, -1);
    }

    /**
     * Creates a new {@code HitSet} that contains objects of the specified types
     * beneath the specified position.
     * If the renderer of the context is an {@code Interval}, its element order
     * is used for the hit test.
     * Valid type values are
     * {@link #HIT_NODE}, {@link #HIT_EDGE}, {@link #HIT_EDGE_LABEL},
     * {@link #HIT_NODE_LABEL}, {@link #HIT_PORT}, {@link #HIT_NODE_PORT}, and
     * {@link #HIT_BEND}; other values are ignored.
     * @see #HitSet(GraphContext, double, double, boolean, int)
     * @param gc the current {@code GraphContext}
     * @param px the x position
     * @param py the y position
     * @param firstOnly {@code true} if only the first hit object is collected;
     * {@code false} otherwise
     * @param first the first type to return
     * @param second the second type to return
     * @param third the third type to return
     * @param fourth the fourth type to return
     * @param fifth the fifth type to return
     * @param sixth the sixth type to return
     * @param seventh the seventh type to return
     */
    public HitSet(GraphContext gc, double px, double py, boolean firstOnly,
            int first, int second, int third, int fourth, int fifth, int sixth, int seventh) {
        initTypes(first, second, third, fourth, fifth, sixth, seventh);
        // No valid type was requested, so every list stays empty and no hit test runs.
        if (hitTypes.length == 0) {
          return;
        }

        boolean checkInvisible = !Boolean.TRUE.equals(gc.getClientProperty(
                "Graph2DView.hitTestInvisibleElements"));

        GraphView view = gc.getGraphView();
        GraphRenderer viewLayer = gc.getRenderer();
        if (viewLayer instanceof Interval) {
            ElementOrder layer;
            // At or above the paint detail threshold the detailed element order is used, below it
            // the simple one, so the set of testable elements depends on the zoom.
            if (gc.getZoom() >= gc.getPaintDetailThreshold()) {
                layer = ((Interval) viewLayer).getDetailedOrder();
            } else {
                layer = ((Interval) viewLayer).getSimpleOrder();
            }

            // node ports have no bit in the element order mask
            int hitMask = 0;
            for (int i = 0; i < hitTypes.length; i++) {
                switch (hitTypes[i]) {
                case HIT_PORT:
                    hitMask |= 4;
                    break;
                case HIT_BEND:
                    hitMask |= 8;
                    break;
                case HIT_EDGE_LABEL:
                    hitMask |= 0x20;
                    break;
                case HIT_EDGE:
                    hitMask |= 2;
                    break;
                case HIT_NODE:
                    hitMask |= 1;
                    break;
                case HIT_NODE_LABEL:
                    hitMask |= 0x10;
                    break;
                }
            }

            // With checkInvisible true the filter is passed 1 for every element kind; with the
            // client property set to TRUE it is passed -1, which lets invisible elements through
            // as well.
            int selectionMask = checkInvisible ? 1 : -1;
            ElementFilter filter = new ElementFilter(view, selectionMask, selectionMask, selectionMask, selectionMask);
            // The element order decides the iteration sequence, so with firstOnly the object found
            // first is the first hit in that order, not in hitTypes order, unless several types
            // were requested.
            Iterator it = new FilteredIterator(layer.elements(view, hitMask), filter);
            // A single requested type needs no ranking, so the plain first-hit scan is enough;
            // with several types the ranked scan in collectFromIterator is used.
            collectFromIterator(view, it, px, py, firstOnly, hitTypes.length == 1);
        } else {
            // Without an Interval renderer the view is scanned type by type, and the
            // invisible-element setting is applied to nodes, node labels, edges and edge labels
            // alike.
            collectHits(view, px, py, firstOnly, checkInvisible, checkInvisible, checkInvisible, checkInvisible);
        }
    }

    /**
     * Gathers all elements of the graph at the specified location, if the
     * renderer of the context is an {@code Interval}.
     * @param gc the current GraphContext
     * @param px the x position
     * @param py the y position
     * @param firstOnly {@code true} if only the first hit object gets collected;
     * {@code false} otherwise
     */
    public HitSet(GraphContext gc, double px, double py, boolean firstOnly) {
        // No type filter is recorded here; every element from the order is tested, so hitTypes is
        // empty and the mask passed below is -1.
        initTypes(-1, -1, -1, -1, -1, -1, -1);
        GraphView view = gc.getGraphView();
        GraphRenderer viewLayer = gc.getRenderer();
        // For any other renderer nothing is collected and the set stays empty.
        if (viewLayer instanceof Interval) {
            ElementOrder layer;
            if (gc.getZoom() >= gc.getPaintDetailThreshold()) {
                layer = ((Interval) viewLayer).getDetailedOrder();
            } else {
                layer = ((Interval) viewLayer).getSimpleOrder();
            }
            int selectionMask = !Boolean.TRUE.equals(
                    gc.getClientProperty("Graph2DView.hitTestInvisibleElements")) ? 1 : -1;
            ElementFilter filter = new ElementFilter(view, selectionMask, selectionMask, selectionMask, selectionMask);
            Iterator it = new FilteredIterator(layer.elements(view, -1), filter);
            // singleType is true so that, with firstOnly, the first hit of any kind is kept
            // regardless of kind.
            collectFromIterator(view, it, px, py, firstOnly, true);
        }
    }

    /**
     * Instantiates a new HitSet with the given iterator over the graph's
     * elements.
     * @param view the current {@code GraphView}
     * @param it the {@code Iterator} to examine
     * @param px the x position
     * @param py the y position
     * @param firstOnly {@code true} if only the first hit object found is added
     * to this set; {@code false} otherwise
     * @param first the first type to return
     * @param second the second type to return
     * @param third the third type to return
     * @param fourth the fourth type to return
     * @param fifth the fifth type to return
     * @param sixth the sixth type to return
     * @param seventh the seventh type to return
     */
    public HitSet(GraphView view, Iterator it, double px, double py, boolean firstOnly,
            int first, int second, int third, int fourth, int fifth, int sixth, int seventh) {
        initTypes(first, second, third, fourth, fifth, sixth, seventh);
        if (hitTypes.length == 0) {
          return;
        }
        // A single requested type needs no ranking among kinds.
        collectFromIterator(view, it, px, py, firstOnly, hitTypes.length == 1);
    }

    /**
     * Initializes a new HitSet with the given <code>Iterator</code> over the graph's
     * elements.
     * @param view the current {@code GraphView}
     * @param it the {@code Iterator} to examine
     * @param px the x position
     * @param py the y position
     * @param firstOnly {@code true} if only the first hit object
     * gets collected; {@code false} otherwise
     */
    public HitSet(GraphView view, Iterator it, double px, double py, boolean firstOnly) {
        initTypes(-1, -1, -1, -1, -1, -1, -1);
        // No types are recorded, so collectFromIterator treats the scan as single-type and tests
        // every kind.
        collectFromIterator(view, it, px, py, firstOnly, true);
    }

    /**
     * Only intended for subclasses.
     */
    protected HitSet() {
        // Leaves every result list empty so subclasses can fill them through the add methods.
        initTypes(-1, -1, -1, -1, -1, -1, -1);
    }

    /**
     * Copy constructor.
     * @param hits the {@code HitSet} to copy
     */
    protected HitSet(HitSet hits) {
        // Every list is rebuilt as a new PointList, so later additions to either set do not show
        // up in the other.
        ports = new PointList();
        if (!hits.ports.isEmpty()) {
            ports.addAll(hits.ports);
        }

        edges = new PointList();
        if (!hits.edges.isEmpty()) {
            edges.addAll(hits.edges);
        }

        nodes = new PointList();
        if (!hits.nodes.isEmpty()) {
            nodes.addAll(hits.nodes);
        }

        bends = new PointList();
        if (!hits.bends.isEmpty()) {
            bends.addAll(hits.bends);
        }

        edgeLabels = new PointList();
        if (!hits.edgeLabels.isEmpty()) {
            edgeLabels.addAll(hits.edgeLabels);
        }

        nodeLabels = new PointList();
        if (!hits.nodeLabels.isEmpty()) {
            nodeLabels.addAll(hits.nodeLabels);
        }

        nodePorts = new PointList();
        if (!hits.nodePorts.isEmpty()) {
            nodePorts.addAll(hits.nodePorts);
        }

        elements = new PointList();
        if (!hits.elements.isEmpty()) {
            elements.addAll(hits.elements);
        }

        // hitTypes is copied too, so the copy keeps the same requested types and ranking.
        int length = hits.hitTypes.length;
        hitTypes = new int[length];
        System.arraycopy(hits.hitTypes, 0, hitTypes, 0, length);
    }

    /**
     * Adds a {@code Bend} to this {@code HitSet}.
     * @param bend the {@code Bend} to add
     */
    protected void addBend(Bend bend) {
        // Each add method appends to both the per-type list and elements, so elements keeps the
        // overall order in which hits were found.
        bends.add(bend);
        elements.add(bend);
    }

    /**
     * Adds an {@code Edge} to this {@code HitSet}.
     * @param edge the {@code Edge} to add
     */
    protected void addEdge(Edge edge) {
        edges.add(edge);
        elements.add(edge);
    }

    /**
     * Adds an {@code EdgeLabel} to this {@code HitSet}.
     * @param label the {@code EdgeLabel} to add
     */
    protected void addEdgeLabel(EdgeLabel label) {
        edgeLabels.add(label);
        elements.add(label);
    }

    /**
     * Adds a {@code Node2} to this {@code HitSet}.
     * @param n the {@code Node2} to add
     */
    protected void addNode(Node2 n) {
        nodes.add(n);
        elements.add(n);
    }

    /**
     * Adds a {@code NodeLabel} to this {@code HitSet}.
     * @param label the {@code NodeLabel} to add
     */
    protected void addNodeLabel(NodeLabel label) {
        nodeLabels.add(label);
        elements.add(label);
    }

    /**
     * Adds a {@code Port} to this {@code HitSet}.
     * @param p the {@code Port} to add
     */
    protected void addPort(Port p) {
        ports.add(p);
        elements.add(p);
    }

    /**
     * Adds a {@code NodePort} to this {@code HitSet}.
     * @param nodeport the {@code NodePort} to add
     */
    protected void addNodePort(NodePort nodeport) {
        nodePorts.add(nodeport);
        elements.add(nodeport);
    }

    /**
     * Determines whether the given {@code NodeRealizer} is located at the
     * specified position.
     * @param r the {@code NodeRealizer} to check
     * @param x the x position
     * @param y the y position
     * @return {@code true} if the specified {@code NodeRealizer} is at the
     * given position; {@code false} otherwise
     * @see #HIT_NODE
     */
    protected boolean hitNode(NodeRealizer r, double x, double y) {
        return r.contains(x, y);
    }

    /**
     * Determines whether the specified {@code NodeLabel} is located at the
     * given position.
     * @param label the {@code NodeLabel} to check
     * @param x the x position
     * @param y the y position
     * @return {@code true} if the specified {@code NodeLabel} is at the
     * given position; {@code false} otherwise
     * @see #HIT_NODE_LABEL
     */
    protected boolean hitNodeLabel(NodeLabel label, double x, double y) {
        return label.contains(x, y);
    }

    /**
     * Determines whether the given {@code EdgeRealizer} is located at the
     * specified position.
     * @param r the {@code EdgeRealizer} to check
     * @param x the x position
     * @param y the y position
     * @return {@code true} if the specified {@code EdgeRealizer} is at the
     * given position; {@code false} otherwise
     * @see #HIT_EDGE
     */
    protected boolean hitEdge(EdgeRealizer r, double x, double y) {
        return r.contains(x, y);
    }

    /**
     * Determines whether the given {@code EdgeLabel} is located at the
     * specified position.
     * @param label the {@code EdgeLabel} to check
     * @param x the x position
     * @param y the y position
     * @return {@code true} if the specified {@code EdgeLabel} is at the
     * given position; {@code false} otherwise
     * @see #HIT_EDGE_LABEL
     */
    protected boolean hitEdgeLabel(EdgeLabel label, double x, double y) {
        return label.contains(x, y);
    }

    /**
     * Determines whether the given {@code Bend} is located at the
     * specified position.
     * @param bend the {@code Bend} to check
     * @param x the x position
     * @param y the y position
     * @return {@code true} if the specified {@code Bend} is at the
     * given position; {@code false} otherwise
     * @see #HIT_BEND
     */
    protected boolean hitBend(Bend bend, double x, double y) {
        return bend.contains(x, y);
    }

    /**
     * Determines whether the given {@code Port} is located at the
     * specified position.
     * @param p the {@code Port} to check
     * @param x the x position
     * @param y the y position
     * @return {@code true} if the specified {@code Port} is at the
     * given position; {@code false} otherwise
     * @see #HIT_PORT
     */
    protected boolean hitPort(Port p, double x, double y) {
        return p.contains(x, y);
    }

    /**
     * Determines whether the given {@code NodePort} is located at the
     * specified position.
     * @param port the {@code NodePort} to check
     * @param x the x position
     * @param y the y position
     * @return {@code true} if the specified {@code NodePort} is at the
     * given position; {@code false} otherwise
     * @see #HIT_NODE_PORT
     */
    protected boolean hitNodePort(NodePort port, double x, double y) {
        return port.contains(x, y);
    }

    /**
     * Inserts all elements beneath the specified location into this
     * {@code HitSet}.
     * @param view the current {@code GraphView}
     * @param x the x position
     * @param y the y position
     * @param firstOnly {@code true} if only the first hit object is collected;
     * {@code false} otherwise
     * @param checkNodes {@code true} if invisible nodes are skipped;
     * {@code false} otherwise
     * @param checkNodeLabels {@code true} if invisible node labels and labels
     * of invisible nodes are skipped; {@code false} otherwise
     * @param checkEdges {@code true} if invisible edges, their ports and bends
     * are skipped; {@code false} otherwise
     * @param checkEdgeLabels {@code true} if invisible edge labels and labels
     * of invisible edges are skipped; {@code false} otherwise
     */
    private void collectHits(GraphView view, double x, double y, boolean firstOnly,
                             boolean checkNodes, boolean checkNodeLabels, boolean checkEdges, boolean checkEdgeLabels) {
        int i = 0;
// Types are scanned in hitTypes order, so with firstOnly the earliest listed type that has any hit
// decides the result; break TOP leaves the whole scan after the first added object.
TOP:    while (i < hitTypes.length) {
            int c = hitTypes[i];
            switch(c) {
                case HIT_NODE: {
                    // collect hit nodes
                    CursorHandler handler = CursorHandler.getInstance(view);
                    // A CursorHandler, when present for the view, supplies the node sequence
                    // starting from its root; otherwise all nodes of the view are walked.
                    Iterator it = handler != null
                            ? handler.iterator(handler.getRoot(view))
                            : CursorIterators.iterator(view.nodes());
                    while (it.hasNext()) {
                        Node2 node = (Node2) it.next();
                        NodeRealizer r = view.getNodeRealizer(node);
                        // When checkNodes is false, invisible nodes are hit-tested too.
                        if ((!checkNodes || r.isVisible()) && hitNode(r, x, y)) {
                            addNode(node);
                            if (firstOnly) {
                                break TOP;
                            }
                        }
                    }
                    break;
                }
                case HIT_NODE_LABEL: {
                    // check for hit node labels
                    Cursor nc = view.nodes();
                    for (nc.toFirst(); nc.ok(); nc.next()) {
                        NodeRealizer r = view.getNodeRealizer(nc.node());
                        if (!checkNodeLabels || r.isVisible()) {
                            // Labels are walked from the last index down, so a label with a higher
                            // index is found first.
                            for (int i1 = r.labelCount() - 1; i1 >= 0; --i1) {
                                NodeLabel nl = r.getLabel(i1);
                                // A label is skipped if either its node or the label itself is
                                // invisible, unless checkNodeLabels is false.
                                if ((!checkNodeLabels || nl.isVisible()) && hitNodeLabel(nl, x, y)) {
                                    addNodeLabel(nl);
                                    if (firstOnly) {
                                        break TOP;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
                case HIT_NODE_PORT: {
                    // collect hit node ports
                    Cursor nc = view.nodes();
                    for (nc.toFirst(); nc.ok(); nc.next()) {
                        NodeRealizer r = view.getNodeRealizer(nc.node());
                        // Ports are walked from the last index down, so a port with a higher index
                        // is found first.
                        for (int i1 = r.portCount() - 1; i1 >= 0; --i1) {
                            NodePort port = r.getPort(i1);
                            if (hitNodePort(port, x, y)) {
                                addNodePort(port);
                                if (firstOnly) {
                                    break TOP;
                                }
                            }
                        }
                    }
                    break;
                }
                case HIT_PORT: {
                    // collect hit source and target ports of edges
                    EdgeCursor ec = view.edges();
                    for (ec.toFirst(); ec.ok(); ec.next()) {
                        EdgeRealizer r = view.getEdgeRealizer(ec.edge());
                        // Source and target ports of an invisible edge are skipped when checkEdges
                        // is true; the source port is tested before the target port.
                        if (!checkEdges || r.isVisible()) {
                            if (hitPort(r.getSourcePort(), x, y)) {
                                addPort(r.getSourcePort());
                                if (firstOnly) {
                                    break TOP;
                                }
                            }
                            if (hitPort(r.getTargetPort(), x, y)) {
                                addPort(r.getTargetPort());
                                if (firstOnly) {
                                    break TOP;
                                }
                            }
                        }
                    }
                    break;
                }
                case HIT_BEND: {
                    // collect hit bendPoints
                    BendCursor bc = view.bends();
                    for (bc.toFirst(); bc.ok(); bc.next()) {
                        Bend b = bc.bend();
                        // A bend is skipped when its edge is invisible and checkEdges is true;
                        // bends carry no visibility of their own here.
                        if ((!checkEdges || view.getEdgeRealizer(b.getEdge()).isVisible()) && hitBend(b, x, y)) {
                            addBend(b);
                            if (firstOnly) {
                                break TOP;
                            }
                        }
                    }
                    break;
                }
                case HIT_EDGE_LABEL: {
                    // find edge labels
                    EdgeCursor ec = view.edges();
                    for (ec.toFirst(); ec.ok(); ec.next()) {
                        EdgeRealizer r = view.getEdgeRealizer(ec.edge());
                        if ((!checkEdgeLabels || r.isVisible())) {
                            // Edge labels are walked from the last index down, so a later label is
                            // found first.
                            for (int i1 = r.labelCount() - 1; i1 >= 0; --i1) {
                                EdgeLabel el = r.getLabel(i1);
                                if (!checkEdgeLabels || el.isVisible()) {
                                    if (hitEdgeLabel(el, x, y)) {
                                        addEdgeLabel(el);
                                        if (firstOnly) {
                                            break TOP;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case HIT_EDGE: {
                    // collect hit edges
                    EdgeCursor ec = view.edges();
                    for (ec.toFirst(); ec.ok(); ec.next()) {
                        EdgeRealizer r = view.getEdgeRealizer(ec.edge());
                        if ((!checkEdges || r.isVisible())) {
                            if (hitEdge(r, x, y)) {
                                addEdge(ec.edge());
                                if (firstOnly) {
                                    break TOP;
                                }
                            }
                        }
                    }
                    break;
                }
            }
            // Advancing after each type lets the scan go on to the next requested type when
            // firstOnly is false or no hit was found.
            ++i;
        }
    }

    /**
     * Tests all objects of the given iterator for a hit at the specified
     * position and adds them, if found, to this set.
     * @param view the current {@code GraphView}
     * @param i the {@code Iterator} to examine
     * @param x the x position
     * @param y the y position
     * @param firstOnly {@code true} if only the first hit object found of the
     * iterator is added to this {@code HitSet}; {@code false} otherwise
     * @param singleType {@code true} if the first hit object of any type is
     * added; {@code false} if the hit of the highest ranked type is added
     */
    private void collectFromIterator(GraphView view, Iterator i, double x, double y,
                                     boolean firstOnly, boolean singleType) {
        // Without firstOnly every iterated object is tested and each hit is added, in iterator
        // order.
        if (!firstOnly) {
            while (i.hasNext()) {
                Object o = i.next();
                hitAndAdd(view, o, x, y);
            }
        } else if (!singleType) {
            // These bits must match the mask values used by the GraphContext constructor for
            // layer.elements; there HIT_NODE_PORT has no bit, while here it is given 0x40.
            final int MASK_NODE = 1;
            final int MASK_EDGE = 2;
            final int MASK_PORT = 4;
            final int MASK_BEND = 8;
            final int MASK_NODE_LABEL = 0x10;
            final int MASK_EDGE_LABEL = 0x20;
            final int MASK_NODE_PORT = 0x40;

            int hitMask = 0;
            int[] idxs = new int[7];

            for (int j = 0; j < hitTypes.length; ++j) {
                switch(hitTypes[j]) {
                    case HIT_PORT:
                        idxs[0] = j;
                        hitMask |= MASK_PORT;
                        break;
                    case HIT_BEND:
                        idxs[1] = j;
                        hitMask |= MASK_BEND;
                        break;
                    case HIT_EDGE_LABEL:
                        idxs[2] = j;
                        hitMask |= MASK_EDGE_LABEL;
                        break;
                    case HIT_EDGE:
                        idxs[3] = j;
                        hitMask |= MASK_EDGE;
                        break;
                    case HIT_NODE:
                        idxs[4] = j;
                        hitMask |= MASK_NODE;
                        break;
                    case HIT_NODE_LABEL:
                        idxs[5] = j;
                        hitMask |= MASK_NODE_LABEL;
                        break;
                    case HIT_NODE_PORT:
                        idxs[6] = j;
                        hitMask |= MASK_NODE_PORT;
                        break;
                }
            }

            Object[] hitObjects = new Object[hitTypes.length];

            // keep the first hit of each type; stop once the highest ranked type is hit
            while (i.hasNext()) {
                Object o = i.next();
                // Each branch tests only the first hit of its type; once a slot in hitObjects is
                // filled, further objects of that type are skipped, and reaching the type ranked
                // first in hitTypes (slot 0) ends the scan early because nothing can outrank it.
                if ((hitMask & MASK_EDGE) != 0 && hitObjects[idxs[3]] == null && o instanceof Edge) {
                    if (hitEdge(view.getEdgeRealizer((Edge) o), x, y)) {
                        hitObjects[idxs[3]] = o;
                        if (idxs[3] == 0) {
                            break;
                        }
                    }
                } else if ((hitMask & MASK_NODE) != 0 && hitObjects[idxs[4]] == null && o instanceof Node2) {
                    if (hitNode(view.getNodeRealizer((Node2) o), x, y)) {
                        hitObjects[idxs[4]] = o;
                        if (idxs[4] == 0) {
                            break;
                        }
                    }
                } else if ((hitMask & MASK_PORT) != 0 && hitObjects[idxs[0]] == null && o instanceof Port) {
                    if (hitPort((Port) o, x, y)) {
                        hitObjects[idxs[0]] = o;
                        if (idxs[0] == 0) {
                            break;
                        }
                    }
                } else if ((hitMask & MASK_BEND) != 0 && hitObjects[idxs[1]] == null && o instanceof Bend) {
                    if (hitBend((Bend) o, x, y)) {
                        hitObjects[idxs[1]] = o;
                        if (idxs[1] == 0) {
                            break;
                        }
                    }
                } else if ((hitMask & MASK_EDGE_LABEL) != 0 && hitObjects[idxs[2]] == null && o instanceof EdgeLabel) {
                    if (hitEdgeLabel((EdgeLabel) o, x, y)) {
                        hitObjects[idxs[2]] = o;
                        if (idxs[2] == 0) {
                            break;
                        }
                    }
                } else if ((hitMask & MASK_NODE_LABEL) != 0 && hitObjects[idxs[5]] == null && o instanceof NodeLabel) {
                    if (hitNodeLabel((NodeLabel) o, x, y)) {
                        hitObjects[idxs[5]] = o;
                        if (idxs[5] == 0) {
                            break;
                        }
                    }
                } else if ((hitMask & MASK_NODE_PORT) != 0 && hitObjects[idxs[6]] == null && (o instanceof NodePort)) {
                    if (hitNodePort((NodePort) o, x, y)) {
                        hitObjects[idxs[6]] = o;
                        if (idxs[6] == 0) {
                            break;
                        }
                    }
                }
            }

            // only the hit of the highest ranked type is added
            for (int j = 0; j < hitObjects.length; ++j) {
                if (hitObjects[j] != null) {
                    switch(hitTypes[j]) {
                        case HIT_PORT:
                            addPort((Port) hitObjects[j]);
                            return;
                        case HIT_BEND:
                            addBend((Bend) hitObjects[j]);
                            return;
                        case HIT_EDGE_LABEL:
                            addEdgeLabel((EdgeLabel) hitObjects[j]);
                            return;
                        case HIT_EDGE:
                            addEdge((Edge) hitObjects[j]);
                            return;
                        case HIT_NODE:
                            addNode((Node2) hitObjects[j]);
                            return;
                        case HIT_NODE_LABEL:
                            addNodeLabel((NodeLabel) hitObjects[j]);
                            return;
                        case HIT_NODE_PORT:
                            addNodePort((NodePort) hitObjects[j]);
                            return;
                    }
                }
            }
        } else {
            // Single type or all types: the first object of any supported kind that is hit is
            // added and the scan stops.
            while (i.hasNext()) {
                Object o = i.next();
                // check each iterator object for hit type
                if (o instanceof Edge) {
                    if (hitEdge(view.getEdgeRealizer((Edge) o), x, y)) {
                        addEdge((Edge) o);
                        break;
                    }
                } else if (o instanceof Node2) {
                    if (hitNode(view.getNodeRealizer((Node2) o), x, y)) {
                        addNode((Node2) o);
                        break;
                    }
                } else if (o instanceof Port) {
                    if (hitPort((Port) o, x, y)) {
                        addPort((Port) o);
                        break;
                    }
                } else if (o instanceof Bend) {
                    if (hitBend((Bend) o, x, y)) {
                        addBend((Bend) o);
                        break;
                    }
                } else if (o instanceof EdgeLabel) {
                    if (hitEdgeLabel((EdgeLabel) o, x, y)) {
                        addEdgeLabel((EdgeLabel) o);
                        break;
                    }
                } else if (o instanceof NodeLabel) {
                    if (hitNodeLabel((NodeLabel) o, x, y)) {
                        addNodeLabel((NodeLabel) o);
                        break;
                    }
                } else if (o instanceof NodePort) {
                    if (hitNodePort((NodePort) o, x, y)) {
                        addNodePort((NodePort) o);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Tests one object against the matching hit method and adds it on a hit; objects of any other
     * kind are ignored.
     */
    private void hitAndAdd(GraphView view, Object o, double x, double y) {
        // check o for hit type
        if (o instanceof Edge) {
            if (hitEdge(view.getEdgeRealizer((Edge) o), x, y)) {
                addEdge((Edge) o);
            }
            return;
        }
        if (o instanceof Node2) {
            if (hitNode(view.getNodeRealizer((Node2) o), x, y)) {
                addNode((Node2) o);
            }
            return;
        }
        if (o instanceof Port) {
            if (hitPort((Port) o, x, y)) {
                addPort((Port) o);
            }
            return;
        }
        if (o instanceof Bend) {
            if (hitBend((Bend) o, x, y)) {
                addBend((Bend) o);
            }
            return;
        }
        if (o instanceof EdgeLabel) {
            if (hitEdgeLabel((EdgeLabel) o, x, y)) {
                addEdgeLabel((EdgeLabel) o);
            }
            return;
        }
        if (o instanceof NodeLabel) {
            if (hitNodeLabel((NodeLabel) o, x, y)) {
                addNodeLabel((NodeLabel) o);
            }
            return;
        }
        if (o instanceof NodePort) {
            if (hitNodePort((NodePort) o, x, y)) {
                addNodePort((NodePort) o);
            }
        }
    }

    /**
     * Indicates whether this <code>HitSet</code> contains hit test results.
     * @return <code>true</code> iff <code>size()!=0</code>
     */
    public boolean hasElements() {
        // Empty only when no add method has run, since every add also appends to elements.
        return !elements.isEmpty();
    }

    /**
     * Convenience function that indicates whether multiple objects were hit.
     * @return <code>true</code> iff size()>1
     */
    public boolean hasMultiple() {
        return size() > 1;
    }

    /**
     * Retrieves the total number of hits for this <code>HitSet</code>.
     * @return the total number of hits for this <code>HitSet</code>
     */
    int size() {
        return elements.size();
    }

    /**
     * Returns a <code>ListCursor</code> of all elements that were hit
     * by this HitSet.
     * @return a <code>ListCursor</code> of all elements that were hit by
     * this HitSet
     * @see #getFirstElement()
     */
    public ListCursor getElements() {
        return elements.cursor();
    }

    /**
     * Returns a <code>ListCursor</code> over
     * all nodes that were hit by this HitSet.
     * @return a <code>ListCursor</code> over
     * all nodes that were hit by this HitSet.
     * @see #getFirstNode()
     */
    public ListCursor getNodes() {
        return nodes.cursor();
    }

    /**
     * Returns a <code>ListCursor</code> over
     * all bends that were hit by this HitSet.
     * @return a <code>ListCursor</code> over
     * all bends that were hit by this HitSet.
     * @see #getFirstBend()
     */
    public ListCursor getBends() {
        return bends.cursor();
    }

    /**
     * Returns a <code>ListCursor</code> over
     * all edges that were hit by this HitSet.
     * @return a <code>ListCursor</code> over
     * all edges that were hit by this HitSet.
     * @see #getFirstEdge()
     */
    public ListCursor getEdges() {
        return edges.cursor();
    }

    /**
     * Returns a <code>ListCursor</code> over
     * all ports that were hit by this HitSet.
     * @return a <code>ListCursor</code> over
     * all ports that were hit by this HitSet.
     * @see #getFirstPort()
     */
    public ListCursor getPorts() {
        return ports.cursor();
    }

    /**
     * Returns a <code>ListCursor</code> over
     * all node labels that were hit by this HitSet.
     * @return a <code>ListCursor</code> over
     * all node labels that were hit by this HitSet.
     * @see #getFirstNodeLabel()
     */
    public ListCursor getNodeLabels() {
        return nodeLabels.cursor();
    }

    /**
     * Returns a <code>ListCursor</code> over
     * all edge labels that were hit by this HitSet.
     * @return a <code>ListCursor</code> over
     * all edge labels that were hit by this HitSet.
     * @see #getFirstEdgeLabel()
     */
    public ListCursor getEdgeLabels() {
        return edgeLabels.cursor();
    }

    /**
     * Returns a <code>ListCursor</code> over
     * all node ports that were hit by this HitSet.
     * @return a <code>ListCursor</code> over
     * all node ports that were hit by this HitSet.
     * @see #getFirstNodePort()
     */
    public ListCursor getNodePorts() {
        return nodePorts.cursor();
    }

    /**
     * Returns the first element of all element types. Note that the element
     * types depend on the requested means and types for hit detection.
     * @return the first element that was hit, or {@code null} if
     * there was no such hit.
     * @see #getNodes()
     * @see #getNodeLabels()
     * @see #getEdges()
     * @see #getEdgeLabels()
     * @see #getPorts()
     * @see #getElements()
     */
    public Object getFirstElement() {
        // Returns null rather than failing on an empty set.
        if (elements.isEmpty()) {
            return null;
        }
        return elements.first();
    }

    /**
     * Returns the first hit node.
     * @return the first hit node, or {@code null}
     * if there was no hit
     * @see #getNodes()
     * @see #HIT_NODE
     * @see #getFirstNodeLabel()
     */
    public Node2 getFirstNode() {
        if (nodes.isEmpty()) {
            return null;
        }
        return (Node2) nodes.first();
    }

    /**
     * Returns the first hit bend point.
     * @return the first hit bend point, or {@code null}
     * if there was no hit
     * @see #getEdges()
     * @see #getBends()
     */
    public Bend getFirstBend() {
        if (bends.isEmpty()) {
            return null;
        }
        return (Bend) bends.first();
    }

    /**
     * Returns the first hit edge.
     * @return the first hit edge, or {@code null}
     * if there was no hit
     * @see #getEdges()
     * @see #HIT_EDGE
     * @see #getFirstEdgeLabel()
     */
    public Edge getFirstEdge() {
        if (edges.isEmpty()) {
            return null;
        }
        return (Edge) edges.first();
    }

    /**
     * Returns the first hit node label.
     * @return the first hit node label, or {@code null}
     * if there was no hit
     * @see #getNodeLabels()
     * @see #HIT_NODE_LABEL
     * @see #getFirstNode()
     */
    public NodeLabel getFirstNodeLabel() {
        if (nodeLabels.isEmpty()) {
            return null;
        }
        return (NodeLabel) nodeLabels.first();
    }

    /**
     * Returns the first hit edge label.
     * @return the first hit edge label, or {@code null}
     * if there was no hit
     * @see #getEdgeLabels()
     * @see #HIT_EDGE_LABEL
     * @see #getFirstEdge()
     */
    public EdgeLabel getFirstEdgeLabel() {
        if (edgeLabels.isEmpty()) {
            return null;
        }
        return (EdgeLabel) edgeLabels.first();
    }

    /**
     * Returns the first hit port.
     * @return the first hit port, or {@code null}
     * if there was no hit
     * @see #getPorts()
     * @see #HIT_PORT
     */
    public Port getFirstPort() {
        if (ports.isEmpty()) {
            return null;
        }
        return (Port) ports.first();
    }

    /**
     * Returns the first hit node port.
     * @return the first hit node port, or {@code null}
     * if there was no hit
     * @see #getNodePorts()
     * @see #HIT_NODE_PORT
     */
    public NodePort getFirstNodePort() {
        if (nodePorts.isEmpty()) {
            return null;
        }
        return (NodePort) nodePorts.first();
    }

    /**
     * Indicates whether this HitSet contains node ports.
     * @return <code>true</code> iff <code>getNodePorts()</code>
     * is not empty
     * @see #HIT_NODE_PORT
     */
    public boolean hasNodePorts() {
        return !nodePorts.isEmpty();
    }

    /**
     * Indicates whether this HitSet contains ports.
     * @return <code>true</code> iff <code>getPorts()</code>
     * is not empty
     * @see #HIT_PORT
     */
    public boolean hasPorts() {
        return !ports.isEmpty();
    }

    /**
     * Indicates whether this HitSet contains edge labels.
     * @return <code>true</code> iff <code>getEdgeLabels()</code>
     * is not empty
     * @see #HIT_EDGE_LABEL
     */
    public boolean hasEdgeLabels() {
        return !edgeLabels.isEmpty();
    }

    /**
     * Indicates whether this HitSet contains node labels.
     * @return <code>true</code> iff <code>getNodeLabels()</code>
     * is not empty
     * @see #HIT_NODE_LABEL
     */
    public boolean hasNodeLabels() {
        return !nodeLabels.isEmpty();
    }

    /**
     * Indicates whether this HitSet contains nodes.
     * @return <code>true</code> iff <code>getNodes()</code>
     * is not empty
     * @see #HIT_NODE
     */
    public boolean hasNodes() {
        return !nodes.isEmpty();
    }

    /**
     * Indicates whether this HitSet contains edges.
     * @return <code>true</code> iff <code>getEdges()</code>
     * is not empty
     * @see #HIT_EDGE
     */
    public boolean hasEdges() {
        return !edges.isEmpty();
    }

    /**
     * Indicates whether this HitSet contains bends.
     * @return <code>true</code> iff <code>getBends()</code>
     * is not empty
     * @see #getBends()
     */
    public boolean hasBends() {
        return !bends.isEmpty();
    }

    /**
     * Creates a HitSet in which the first element of this HitSet comes last.
     * All elements are tested again at the given position.
     * @return A new HitSet or this instance if the element count is 1 or less.
     */
    public HitSet withoutFirst(GraphView view, double x, double y) {
        // With one element or none there is nothing to reorder, so this same instance is returned.
        if (size() > 1) {
            Object o = getFirstElement();
            final Iterator it = elements.iterator();
            // Skipping the first element and testing it again last puts it at the end of the new
            // set, as long as it is still hit at x, y.
            it.next();
            // Every remaining element is re-tested at the given position, so elements no longer
            // hit are dropped.
            HitSet hits = new HitSet(view, it, x, y, false);
            hits.hitAndAdd(view, o, x, y);
            return hits;
        } else {
            return this;
        }
    }

    /**
     * Tests if the given HitSet consists of the same elements as this instance.
     * @param hits the HitSet to compare
     * @return true if both HitSets contain the same elements,
     * false otherwise
     */
    public boolean sameElementsAs(HitSet hits) {
        if (hits == null) {
            return false;
        }
        // The comparison ignores order and duplicates: each set is checked to hold no element
        // missing from the other.
        HashSet set = new HashSet(elements);
        set.removeAll(hits.elements);
        if (!set.isEmpty()) {
            return false;
        }
        set = new HashSet(hits.elements);
        set.removeAll(elements);
        return set.isEmpty();
    }

    /**
     * Resets all result lists, then keeps only the valid type values in the given order; for
     * example (HIT_EDGE, -1, HIT_NODE, -1, -1, -1, -1) gives hitTypes {HIT_EDGE, HIT_NODE}.
     */
    private void initTypes(int first, int second, int third, int fourth, int fifth, int sixth, int seventh) {
        ports = new PointList();
        edges = new PointList();
        nodes = new PointList();
        bends = new PointList();
        edgeLabels = new PointList();
        nodeLabels = new PointList();
        nodePorts = new PointList();
        elements = new PointList();

        // The first pass counts valid types so hitTypes can be sized exactly, leaving no unused
        // slots.
        int count = 0;
        int[] types = {first, second, third, fourth, fifth, sixth, seventh};
        for (int type : types) {
            switch (type) {
                case HIT_PORT:
                case HIT_BEND:
                case HIT_EDGE_LABEL:
                case HIT_EDGE:
                case HIT_NODE:
                case HIT_NODE_LABEL:
                case HIT_NODE_PORT:
                    ++count;
            }
        }
        hitTypes = new int[count];
        count = 0;
        for (int type : types) {
            switch (type) {
                case HIT_PORT:
                case HIT_BEND:
                case HIT_EDGE_LABEL:
                case HIT_EDGE:
                case HIT_NODE:
                case HIT_NODE_LABEL:
                case HIT_NODE_PORT:
                    hitTypes[count++] = type;
            }
        }
    }
}
