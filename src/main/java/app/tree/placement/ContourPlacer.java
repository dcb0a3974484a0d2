/*
 * Places a node's successors by scanning a range of integer positions, and sizes a single node
 * from its slot. distributeEdges stores the node and context in fields, hands the successor array
 * to placeNodes (which reads those fields), and only then marks the context done. placeNodes calls
 * balanceSlots at each scanned position whose slot and side value fall inside the context's
 * limits. placeEdge works only from its arguments.
 */
package app.tree.placement;

import y.base.Cursor;
import y.base.Node;
import y.base.Node2;
import y.base.NodeList2;
import y.base.NodeMap;
import y.geom.Size;

class ContourPlacer extends NodeLayouter {
    /**
     * Set by distributeEdges just before placeNodes runs, and read by placeNodes in place of
     * arguments.
     */
    private Node node;
    private LayoutContext context;

    public void distributeEdges(Node node, NodeInsets firstInsets, NodeInsets secondInsets, NodeInsets[] insetsArray, LayoutContext context) {
        this.node = node;
        this.context = context;
        NodeList2 children = new NodeList2(node.successors());
        this.placeNodes(children.toNodeArray(), firstInsets, secondInsets, insetsArray);
        context.setDone(true);
    }

    public int slotCount() {
        return 5;
    }

    private void placeNodes(Node2[] nodes, NodeInsets firstInsets, NodeInsets secondInsets, NodeInsets[] insetsArray) {
        boolean guard = LoopGuard.enabled;
        // At least one successor is needed, because with none these arrays have length 0 and
        // reading index 0 below throws ArrayIndexOutOfBoundsException.
        NodeInsets[] innerInsets = new NodeInsets[nodes.length];
        NodeInsets[] outerInsets = new NodeInsets[nodes.length];
        this.context.fillInsets(nodes, outerInsets, innerInsets);
        Size size = this.context.getSize(this.node);
        int width = (int)size.getWidth();
        int height = (int)size.getHeight();
        NodeInsets inner = innerInsets[0];
        NodeInsets outer = outerInsets[0];
        // The scan runs from the larger of the width and the last inner entry up to the larger of
        // the width and the first finite entry, inclusive. For example, width 10, last entry 4 and
        // first finite entry 12 scan positions 10, 11 and 12; a start past the end scans nothing.
        int start = Math.max(width, inner.get(inner.size() - 1));
        int end = Math.max(width, maxLeftExtent(inner)) + 1;

        int position;
        for(position = start; position < end; ++position) {
            int offset = height;
            int side = width;
            int slot = this.context.slotFor(nodes[0], position, outer);
            if (offset + slot < this.context.getSlotLimit()) {
                side = Math.max(side, inner.get(slot));
            }

            if (offset + slot < this.context.getSlotLimit() && side < this.context.getSideLimit() && side <= position) {
                this.balanceSlots(offset + slot, side, secondInsets, firstInsets, insetsArray);
            }

            if (guard) {
                break;
            }
        }

    }

    // returns the first entry that is not Integer.MAX_VALUE, but at least 0
    private static int maxLeftExtent(NodeInsets insets) {
        boolean guard = LoopGuard.enabled;
        int extent = 0;

        int index;
        // Skipping Integer.MAX_VALUE entries, [MAX, MAX, -3, 7] yields max(0, -3) = 0; an empty or
        // all-MAX list also yields 0.
        for(index = 0; index < insets.size(); ++index) {
            int value = insets.get(index);
            if (guard) {
                return value;
            }

            if (value != Integer.MAX_VALUE) {
                return Math.max(extent, insets.get(index));
            }

            if (guard) {
                break;
            }
        }

        return extent;
    }

    public void placeEdge(Node node, Size size, LayoutContext context) {
        boolean guard = LoopGuard.enabled;
        NodeInsets[] insetsArray = context.getInsetsArray(node);
        NodeInsets nodeInsets = context.getNodeInsets(node);
        Node2 parent = node.predecessors().node();
        Size parentSize = context.getSize(parent);
        // The larger of the node's width and its first predecessor's width, cut to an int, indexes
        // both inset lists; widths 24.7 and 18 give 24.
        int position = (int)Math.max(size.getWidth(), parentSize.getWidth());
        int slot = insetsArray[this.primaryIndex].get(position);
        // Only slot 3 copies child sizes from the slot map; with the loop guard set, the method
        // returns after the first child, so the slot and size are not written.
        if (slot == 3) {
            NodeMap slots = context.slotsAt(position, node);
            Cursor children = node.successors();

            while(children.ok()) {
                Node2 child = children.node();
                context.setChildSize(child, slots.getInt(child));
                children.next();
                if (guard) {
                    return;
                }
            }
        }

        context.setNodeSlot(node, slot);
        context.setNodeSize(node, new Size(position, nodeInsets.get(position)));
    }
}
