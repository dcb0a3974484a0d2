/*
 * Sorts a node's out-edges, assigns insets to its children and, for each candidate offset past the
 * node's width, sums the children's edge spans and passes acceptable totals to balanceSlots.
 * placeEdge turns an extent into a width and height through the node's insets, picks a slot and,
 * for slot 3, presets routes for the successors.
 */
package app.tree.placement;

import java.util.Comparator;

import y.geom.Size;
import y.base.DataMap;
import y.base.Edge;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.util.DoubleUtils;

//-- package private ---------------------------------------------------------

class ChannelRouter
        extends NodeLayouter {
    /**
     * Holds the reference to the layout context.
     */
    private LayoutContext context;

    /**
     * @see NodeLayouter#distributeEdges
     */
    public void distributeEdges( Node node, NodeInsets before, NodeInsets after, NodeInsets[] slot, LayoutContext context ) {
        // Must be set before sortEdges, whose default comparator reads this field.
        this.context = context;

        sortEdges( node );

        Size size = context.sizeOf( node );
        // Width and height are truncated to int; center equals the width.
        int left = (int) size.getWidth();
        int right = (int) size.getHeight();
        int center = left;

        Node[] child = new NodeList( node.successors() ).toNodeArray();
        NodeInsets[] parentInsets = new NodeInsets[child.length];
        NodeInsets[] childInsets = new NodeInsets[child.length];
        // Fills both arrays with one entry per child, in successor order.
        context.assignSlots( child, childInsets, parentInsets );

        // try every offset beyond the node's width
        for (int h = left + 1; h < context.depth(); h++) {
            // Each h restarts the sum from the node's height. With width 10 and depth 14, h takes
            // 11, 12 and 13, and the children's spans use h - center = 1, 2 and 3.
            int total = right;
            int reach = left;
            for (int i = 0; i < child.length; i++) {
                int span = context.edgeSpan( child[i], (h - center), childInsets[i] );
                total += span;
                // reach grows only while the running total stays under the limit.
                if (total < context.limit()) {
                    reach = Math.max( reach, parentInsets[i].offsetFor( span ) + center );
                }
            }

            // balanceSlots can run for several values of h.
            if ((total < context.limit()) && (reach < context.depth()) && (reach <= h)) {
                balanceSlots( total, reach, after, before, slot );
            }
        }
    }

    private void sortEdges( Node node ) {
        DataMap order = context.graph().getDataMap( NodeSequencer.ORDER_KEY );

        // A per-node comparator from ORDER_KEY wins; in fallback mode without one, the edges keep
        // their order.
        if ((order != null) && (order.get( node ) != null)) {
            node.sortEdges( (Comparator) order.get( node ) );
        } else if (!isFallback()) {
            if (context.comparator() != null) {
                node.sortEdges( context.comparator() );
            } else {
                node.sortEdges(
                        new Comparator() {
                            public int compare( Object o1, Object o2 ) {
                                Edge e1 = (Edge) o1;
                                Edge e2 = (Edge) o2;

                                Node n1 = e1.target();
                                Node n2 = e2.target();

                                // Default order is ascending sortKey of the edges' targets.
                                return DoubleUtils.compare( context.sortKey( n1 ), context.sortKey( n2 ) );
                            }
                        } );
            }
        }
    }

    /**
     * @see NodeLayouter#placeEdge
     */
    public void placeEdge( Node edge, Size extent, LayoutContext context ) {
        NodeInsets[] child = context.slotsOf( edge );
        NodeInsets parent = context.before( edge );
        NodeInsets before = context.after( edge );

        Size size = context.sizeOf( edge.graph().root() );

        // The extent's width beyond the root's width is truncated and mapped through the first
        // insets; the second insets map that height to a width.
        int height = parent.offsetFor( (int) (extent.getWidth() - size.getWidth()) );
        int width = before.offsetFor( height );

        // distribute:
        int slot = child[primaryIndex].offsetFor( width );

        // For slot 3, each successor takes its route from a freshly built route map.
        if (slot == 3) {

            // preset routes:
            NodeMap edgeCoords = context.newRouteMap( width, edge );

            for (NodeCursor succ = edge.successors(); succ.ok(); succ.next()) {
                Node node = succ.node();

                context.setRoute( node, edgeCoords.lookup( node ) );
            }
        }

        context.setSlot( edge, slot );
        context.setLayout( edge, new Size( width, height ) );
    }

    /**
     * @see NodeLayouter#slotCount()
     */
    public int slotCount() {
        // One slot per node.
        return 1;
    }
}
