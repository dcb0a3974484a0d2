/*
 * Lays out the successors of an anchor node by routing the anchor's outgoing edges through a
 * temporary helper node. distributeEdges sets the shared context, anchor and excluded-node filter,
 * then prepareEdges moves the edges to non-excluded successors onto a new 1x1 node at the origin
 * and links the anchor to it. The anchor's successors are then collected and passed to placeNodes,
 * and finishRoot moves the edges back and deletes the helper. The fields context, anchor, filter
 * and root are shared across these calls, so prepareEdges must run before placeNodes, minimumSlot,
 * minOffsetAt and offsetAt, which all read root.
 */
package app.tree.placement;

import y.layout.NodeLayout;

class NodeSpacer extends NodeLayouter {
    /** Nodes that are left out when collecting the anchor's edges. */
    private y.base.DataMap filter;
    /** Anchor node to distribute around. */
    private y.base.Node anchor;
    /** Layout context. */
    private LayoutContext context;
    /** Temporary node that holds the collected edges. */
    private y.base.Node root;

    /**
     * Returns false without changing the graph when no filter map is set; otherwise it collects,
     * for each cursor node whose filter entry is false, the edge from the anchor to that node,
     * moves those edges onto root and returns true.
     */
    private boolean prepareEdges(y.base.Cursor np) {
        boolean z = LoopGuard.enabled;
        final y.base.EdgeList rooted = new y.base.EdgeList();
        if (null == filter) {
            return false;
        }
        do {
            if (!np.ok()) {
                break;
            }

            final y.base.Node n = np.node();
            if (!filter.getBool(n)) {
                final y.base.Edge e = n.edgeFrom(anchor);
                rooted.add(e);
            }
            np.next();
        } while (!z);
        // The edges are collected before any reconnect, because moving them changes the anchor's
        // adjacency that the cursor walks.
        final y.base.Edge[] ee = rooted.toEdgeArray();
        root = context.getGraph().createNode();
        NodeLayout rnl = context.getGraph().getNodeLayout(root);
        rnl.setSize(1.0, 1.0);
        rnl.setLocation(0.0, 0.0);
        int n = 0;
        // move the collected edges over to the temporary node
        do {
            if (n >= ee.length) {
                break;
            }
            context.getGraph().reconnectEdge(ee[n], root, ee[n].target());
            ++n;
            if (z) {
                return true;
            }
        } while (!z);
        // Keeps the anchor connected to the helper; finishRoot finds this edge again with
        // anchor.edgeTo(root) and removes it.
        context.getGraph().createEdge(anchor, root);
        return true;
    }

    /**
     * Sets anchor node for the neighbor nodes.
     *
     * @param n The anchor node.
     */
    public void setAnchor(final y.base.Node n) {
        anchor = n;
    }

    /**
     * Sets the node filter.
     *
     * @param filter Node filter.
     */
    public void setFilter(final y.base.DataMap filter) {
        this.filter = filter;
    }

    /**
     * {@inheritDoc}
     */
    public void distributeEdges(final y.base.Node n, final NodeInsets inl, final NodeInsets ins,
                                final NodeInsets[] inb, final LayoutContext lc) {
        final boolean z = LoopGuard.enabled;
        context = lc;
        anchor = n;
        // When the graph has no map under this key, prepareEdges returns false and no placement or
        // cleanup happens.
        filter = lc.getGraph().getDataMap(PlacementKeys.EXCLUDED_NODES_KEY);
        if (prepareEdges(n.successors())) {
            // After prepareEdges the anchor's out-edges are the excluded successors' edges plus
            // the edge to root, so root is one of the collected nodes; placeNodes skips it.
            final y.base.Node[] fll = new y.base.Node[n.outDegree()];
            int i = 0;
            for (final y.base.Cursor np = n.successors(); ; ++i) {
                if (np.ok()) {
                    final y.base.Node m = np.node();
                    fll[i] = m;
                    np.next();
                    if (!z) {
                        continue;
                    }
                    break;
                }
                placeNodes(fll, inl, ins, inb);
                break;
            }
            // Runs only when prepareEdges returned true, restoring the edges it moved.
            finishRoot();
        }
    }

    private void finishRoot() {
        final boolean z = LoopGuard.enabled;
        if (null != root) {
            // give the edges back to the anchor and drop the temporary node
            for (final y.base.EdgeCursor ec = root.outEdges(); ; ec.next()) {
                if (!ec.ok()) {
                    break;
                }
                final y.base.Edge e = ec.edge();
                if (z) {
                    break;
                }
                context.getGraph().reconnectEdge(e, anchor, e.target());
            }
            final y.base.Edge t = anchor.edgeTo(root);
            context.getGraph().removeEdge(t);
            context.getGraph().removeNode(root);
        }
    }

    /**
     * Scans slots from minimumSlot up to the slot limit; a slot whose offsets reach a limit is
     * skipped, because each break leaves only the inner do-while(false), and the next slot is
     * tried.
     */
    private void placeNodes(final y.base.Node[] fll, final NodeInsets inl, final NodeInsets ins,
                            final NodeInsets[] inb) {
        boolean f = LoopGuard.enabled;

        int i = minimumSlot();
        final y.geom.Size as = context.getNodeSize(anchor);
        do {
            if (i >= context.getSlotLimit()) {
                break;
            }

            final int iof = minOffsetAt(i);
            do {
                if (iof > context.getOffsetLimit()) {
                    break;
                }

                int mof = iof;
                // An offset of zero falls back to the anchor width, e.g. width 30 gives mof 30.
                if (0 == mof) {
                    mof = (int) as.getWidth();
                }
                int nof = offsetAt(mof);
                if (nof >= context.getOffsetLimit()) {
                    break;
                }
                int j = 0;
                // widen the offset so that every neighbor fits at this slot
                do {
                    if (j >= fll.length) {
                        break;
                    }

                    final y.base.Node m = fll[j];
                    do {
                        // Root is among the neighbors but carries no insets of its own, so it adds
                        // no shift.
                        if (m == root) {
                            break;
                        }
                        final NodeInsets ni = context.getExitInsets(m);
                        mof += context.getShift(m, i, null);
                        if (mof >= context.getSlotLimit()) {
                            break;
                        }
                        // The required offset grows to cover this neighbor's exit inset plus the
                        // anchor height, e.g. inset 20 and height 10 raise nof to at least 30.
                        nof = (int) Math.max(nof, ni.get(mof) + as.getHeight());
                    } while (false);
                    ++j;
                } while (!f);
                if (mof >= context.getSlotLimit() || nof >= context.getOffsetLimit()) {
                    break;
                }
                balanceSlots(mof, nof, ins, inl, inb);
            } while (false);
            ++i;
        } while (!f);
    }

    /**
     * {@inheritDoc}
     */
    public void placeEdge(final y.base.Node m, final y.geom.Size as, final LayoutContext lc) {
        // Reads the entry inset at the anchor height as the vertical extent, the exit inset at
        // that value as the horizontal extent, and the primaryIndex side inset at that as the
        // slot; slot 3 also copies the per-child placements onto every successor.
        final boolean z = LoopGuard.enabled;
        final NodeInsets ni = lc.getEntryInsets(m);
        final NodeInsets no = lc.getExitInsets(m);
        final int mof = ni.get((int) as.getHeight());
        final int nof = no.get(mof);
        final NodeInsets[] iq = lc.getSideInsets(m);
        final int sl = iq[primaryIndex].get(nof);
        lc.setPlacement(m, sl);
        lc.setExtent(m, new y.geom.Size(nof, mof));
        if (3 == sl) {
            final y.base.NodeMap omap = lc.getChildPlacements(nof, m);
            for (final y.base.Cursor np = m.successors(); np.ok(); np.next()) {
                final y.base.Node n = np.node();
                lc.setPlacementData(n, omap.get(n));
                if (z) {
                    break;
                }
            }
        }
    }

    /** {@inheritDoc} */
    public int slotCount() {
        // placeEdge treats slot value 3 specially.
        return 4;
    }

    /**
     * Returns minimal offset at a given slot.
     *
     * @param i The slot.
     * @return Minimal offset.
     */
    private int minOffsetAt(final int i) {
        // Only the first successor of root is consulted; an inset of Integer.MAX_VALUE is clamped
        // to the context's offset limit.
        int mof = 0;
        if (root.successors().ok()) {
            final y.base.Node n = root.successors().node();
            final NodeInsets ei = context.getEntryInsets(n);
            mof = ei.get(i);
        }
        if (mof == Integer.MAX_VALUE) {
            return context.getOffsetLimit();
        }
        return mof;
    }

    /**
     * Returns 0 when root has no successors.
     */
    private int offsetAt(final int i) {
        if (root.successors().ok()) {
            final y.base.Node n = root.successors().node();
            final NodeInsets no = context.getExitInsets(n);
            return no.get(i);
        }
        return 0;
    }

    /**
     * Returns the minimal slot at which any offset is occupied.
     *
     * @return The beginning slot.
     */
    private int minimumSlot() {
        // Returns the smallest value stored in the first successor's exit insets, which placeNodes
        // uses as its first slot; the update clause runs after each pass, so indices 0 to size-1
        // are all covered, and empty insets yield Integer.MAX_VALUE.
        final boolean z = LoopGuard.enabled;
        int minimum = Integer.MAX_VALUE;
        if (root.successors().ok()) {
            final y.base.Node n = root.successors().node();
            final NodeInsets ei = context.getExitInsets(n);
            for (int i = 0; ; minimum = Math.min(minimum, ei.get(i)), ++i) {
                if (i >= ei.size()) {
                    return minimum;
                }
                if (z) {
                    return 0;
                }
            }
        }
        return 0;
    }
}
