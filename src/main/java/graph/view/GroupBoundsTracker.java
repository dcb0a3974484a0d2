/*
 * Keeps the bounding boxes of a node's ancestor groups and later turns how far each group shrank
 * into group insets; it also marks nodes, edges and their ancestor groups for a view. Callers save
 * bounds with saveGroupBounds before a change, call applyGroupInsets after it, and use clear to
 * drop the saved state; nodeBounds is the only state shared between those calls. The selection
 * helpers keep no state: they walk parents through the view's CursorHandler and then either put
 * the chosen elements into layer 0 or fire change events.
 */
package graph.view;

import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import y.base.Cursor;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.Edge;
import y.base.Node2;
import y.base.NodeList2;
import y.geom.Insets;
import y.view.cursor.CursorHandler;
import y.view.cursor.GroupNodeState;

/**
 * Handles insets of subgroup
 */
class GroupBoundsTracker {
    /**
     * Maps each saved ancestor group to the box its realizer reported at save time, in insertion
     * order from the nearest parent upward; null means nothing is saved, so applyGroupInsets does
     * nothing.
     */
    private Map nodeBounds; //this is null, if no bounds are saved

    /**
     * save bounds of all ancestor groups
     */
    void saveGroupBounds(final GraphView view, final Node2 v) {
        final boolean b = NodeRealizer.FLOW_FLAG;
        // Discards bounds from an earlier save; if the view has no CursorHandler or v has no
        // parent, the map stays null.
        nodeBounds = null;
        final CursorHandler ch = view.getCursorHandler();
        if (ch != null) {
            Node2 vx = ch.getParent(v);
            for (; vx != null; ) {
                if (nodeBounds == null) {
                    nodeBounds = new LinkedHashMap();
                }
                nodeBounds.put(vx, view.getNodeRealizer(vx).getBoundingBox());
                vx = ch.getParent(vx);
                if (b) {
                    break;
                }
            }
        }
    }

    /**
     * apply insets to all groups with saved bounds
     */
    void applyGroupInsets(final GraphView view) {
        final boolean b = NodeRealizer.FLOW_FLAG;
        if (nodeBounds != null) {
            for (Iterator it = nodeBounds.entrySet().iterator(); it.hasNext(); ) {
                final Map.Entry e = (Map.Entry) it.next();
                // Nodes whose realizer has no group state are skipped.
                final GroupNodeState nr = view.getNodeRealizer((Node2) e.getKey()).getGroupNodeState();
                if (nr != null) {

                    final Rectangle2D oldBds = (Rectangle2D) e.getValue();
                    final Rectangle2D bds = nr.getBounds();
                    // Each side gets how far the current bounds lie inside the saved ones, and
                    // growth clamps to zero. Example: saved (0,0,100,80) and current (10,0,90,60)
                    // give left 10, top 0, right 0, bottom 20, passed as Insets(top 0, left 10,
                    // bottom 20, right 0).
                    final double l = Math.max(0, bds.getX() - oldBds.getX());
                    final double t = Math.max(0, bds.getY() - oldBds.getY());
                    final double r = Math.max(0, oldBds.getMaxX() - bds.getMaxX());
                    final double bt = Math.max(0, oldBds.getMaxY() - bds.getMaxY());
                    nr.setInsets(new Insets(t, l, bt, r));
                    if (b) {
                        break;
                    }
                }
            }
        }
    }

    void clear() {
        nodeBounds = null;
    }

    /**
     * Passes the node together with all its ancestor groups to the view
     */
    void selectSubgroup(final GraphView view, final Node2 noVO) {
        final boolean b = NodeRealizer.FLOW_FLAG;
        // The list starts with the node itself and its ancestors follow, nearest first; without a
        // CursorHandler only the node is reported.
        final NodeList2 nl = new NodeList2(noVO);
        final CursorHandler ch = view.getCursorHandler();
        if (ch != null) {
            Node2 vx = ch.getParent(noVO);
            for (; vx != null; ) {
                nl.add(vx);
                vx = ch.getParent(vx);
                if (b) {
                    return;
                }
            }
        }
        view.fireNodesChanged(nl.nodes());
    }

    void setEdgeSelection(final GraphView view, final Edge e) {
        view.fireEdgesChanged(new EdgeList(e).edges());
    }

    /**
     * Selects the owner node of this label
     */
    void selectLabelOwner(final GraphContext ctx, final YLabel yLabel) {
        // The two checks are independent, so a label of any other type selects nothing.
        if (yLabel instanceof NodeLabel) {
            selectNode(ctx, ((NodeLabel) yLabel).getOwnerGraph());
        }
        if (yLabel instanceof EdgeLabel) {
            selectEdge(ctx, ((EdgeLabel) yLabel).getOwnerEdge());
        }
    }

    /**
     * Selects the specified node
     */
    void selectNode(final GraphContext ctx, final y.base.Node myNoVO) {
        selectElements(ctx, new NodeList2(myNoVO).nodes(), null);
    }

    void selectEdge(final GraphContext ctx, final Edge myE) {
        selectElements(ctx, null, new EdgeList(myE).edges());
    }

    void selectElements(final GraphContext ctx, final Cursor nc, final EdgeCursor ec) {
        final boolean b = NodeRealizer.FLOW_FLAG;
        final GraphView view = ctx.getView();

        // The layer type is set before any element moves into layer 0, and the layers are
        // refreshed only after all of them have moved.
        view.setLayerType((byte) 1);
        if (nc != null) {
            if (nc.ok()) {
                final CursorHandler ch = view.getCursorHandler();
                if (ch != null) {
                    // the null entry stops the walk up the hierarchy at the root
                    final Set set = new HashSet();
                    // Because one set serves every node of the cursor, an ancestor shared by
                    // several nodes is given layer 0 only once, and later walks stop as soon as
                    // they reach it.
                    set.add(null);
                    for (; nc.ok(); ) {
                        Node2 vx = nc.node();
                        for (; set.add(vx); ) {
                            view.getNodeRealizer(vx).setLayer((byte) 0);
                            vx = ch.getParent(vx);
                            if (b) {
                                break;
                            }
                        }
                        nc.next();
                        if (b) {
                            break;
                        }
                    }
                } else {
                    // Without a CursorHandler only the listed nodes are moved, not their groups.
                    for (; nc.ok(); ) {
                        view.getNodeRealizer(nc.node()).setLayer((byte) 0);
                        nc.next();
                        if (b) {
                            return;
                        }
                    }
                }
            }
        }

        if (ec != null) {
            for (; ec.ok(); ) {
                view.getEdgeRealizer(ec.edge()).setLayer((byte) 0);
                ec.next();
                if (b) {
                    return;
                }
            }
        }

        ctx.refreshLayers(3);
    }
}
