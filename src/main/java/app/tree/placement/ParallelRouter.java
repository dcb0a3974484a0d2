package app.tree.placement;

import y.geom.Size;
import y.base.Node;
import y.base.NodeList;

//-- package private ---------------------------------------------------------

class ParallelRouter
        extends NodeLayouter {
    /**
     * @see NodeLayouter#distributeEdges
     */
    public void distributeEdges( Node node, NodeInsets before, NodeInsets after, NodeInsets[] slot, LayoutContext context ) {
        // statistics
        int length = 0;
        int max = 0;
        int sum = 0;
        int i = 0;
        int hp = 0;

        Node[] next = new NodeList( node.successors() ).toNodeArray();
        for (i = 0; i < next.length; i++) {
            Size size = context.sizeOf( next[i] );

            // sum up total height of all nodes:
            length += size.getHeight();

            // remember the height of the last node:
            hp = (int) size.getHeight();

            // widths are summed per pair of nodes:
            if (i % 2 == 0) {
                // max is updated when a new pair starts, and the last pair is compared after the loop.
                // Widths 3, 4, 5 give max 7, and a single child gives its own width.
                max = Math.max( max, sum );
                sum = 0;
            }

            sum += size.getWidth();
        }
        max = Math.max( max, sum );

        Size size = context.sizeOf( node );

        // Half the total height is rounded up, then raised to a multiple of the last node's
        // height, if that is not 0. Heights 10, 10, 15 give 35, then 18, then 30.
        int offset = (int) Math.ceil( 0.5 * length );

        while (hp != 0 && offset % hp != 0) {
            ++offset;
        }

        // distribute:
        offset += size.getHeight();

        // Slots are balanced only when the offset stays below the limit of after.
        if (offset < after.limit()) {
            balanceSlots( offset, max, after, before, slot );
        }
    }

    /**
     * Nothing is placed here; this router only distributes edges.
     */
    public void placeEdge( Node node, Size size, LayoutContext context ) {
    }

    /**
     * @see NodeLayouter#slotCount()
     */
    public int slotCount() {
        return 2;
    }
}
