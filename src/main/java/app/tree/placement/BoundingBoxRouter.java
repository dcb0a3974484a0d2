/*
 * Wraps another Sequencer: node placement and edge-path creation pass through unchanged. After
 * each routeEdge call, it computes one box around all nodes in its list, widened by optional port
 * bounds, the insets and a minimum size. That box is written into the extent the delegate returned
 * and onto this router's own node n in the graph, and nodeMap records which source it was computed
 * for. Node offsets come from walking up in-edges, or group edges from the SubtreeGroupPlacer, and
 * summing the per-node extents stored in edgeMap.
 */
package app.tree.placement;

import java.util.HashSet;
import java.util.Set;

import y.geom.Insets;
import y.geom.Offset;
import y.geom.Point2D;
import y.geom.Size;
import y.base.DataMap;
import y.base.DataSink;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.layout.LayoutGraph;
import y.layout.LayoutKeys;
import y.layout.NodeBox;
import y.layout.NodeLayout;
import y.layout.PortBinding;
import y.layout.balloon.PathDecomposer;

class BoundingBoxRouter
        implements Sequencer {
    private Sequencer delegate;
    private Insets insets;
    /**
     * Nodes whose boxes are unioned; collectReachableNodes appends to this list, so it grows from
     * one routeEdge call to the next.
     */
    private NodeList nodes;
    /**
     * Maps a node without parent edge to the node its offset is computed from; routeEdge stores
     * source here for n.
     */
    private NodeMap nodeMap;
    /**
     * Read by getLayoutInfo as a map from node to its NodeSequencer.Extent.
     */
    private NodeMap edgeMap;
    private Node n;
    private Sequencer innermost;
    private boolean preferSourcePorts;
    private boolean preferTargetPorts;
    private HashSet excludedNodes;
    private final SubtreeGroupPlacer nodeLabeler;

    public BoundingBoxRouter( Sequencer delegate, Node n,
                              NodeList nodes, NodeMap edgeMap, NodeMap nodeMap, Insets insets, HashSet excludedNodes ) {

        // Both port preferences are off and there is no labeler, so group nodes are boxed like
        // plain nodes and port bounds are ignored.
        this(delegate, n, nodes, edgeMap, nodeMap, insets, false, false, null, excludedNodes);
    }

    public BoundingBoxRouter( Sequencer delegate, Node n,
                              NodeList nodes, NodeMap edgeMap, NodeMap nodeMap, Insets insets,
                              boolean preferSourcePorts,
                              boolean preferTargetPorts,
                              SubtreeGroupPlacer nodeLabeler,
                              HashSet excludedNodes) {

        this.delegate = delegate;
        this.n = n;
        this.edgeMap = edgeMap;
        this.nodes = nodes;
        this.nodeMap = nodeMap;
        this.nodeLabeler = nodeLabeler;
        this.excludedNodes = excludedNodes;
        // Nested routers share one innermost sequencer: the first delegate in the chain that is
        // not itself a BoundingBoxRouter.
        if (delegate instanceof BoundingBoxRouter) {
            innermost = ((BoundingBoxRouter) delegate).getInnermost();
        } else {
            innermost = delegate;
        }

        // Null insets become zero insets, so computeBounds can read the fields without checks.
        if ( insets == null ) {
            this.insets = new Insets( 0.0, 0.0, 0.0, 0.0 );
        } else {
            this.insets = insets;
        }

        this.preferSourcePorts = preferSourcePorts;
        this.preferTargetPorts = preferTargetPorts;
    }

    public Sequencer getInnermost() {
        return innermost;
    }

    public void placeNode( Node aNode, DataSink coords ) {
        // forward
        delegate.placeNode( aNode, coords );
    }

    public NodeSequencer.Extent routeEdge( DataMap sourcePorts, DataMap targetPorts, LayoutGraph graph, Node source, byte slotOfSource ) {
        // delegate call
        NodeSequencer.Extent lInfo = delegate.routeEdge( sourcePorts, targetPorts, graph, source, slotOfSource );

        // determine bounds for delegate ----------------------------------------------------
        Offset bounds = computeBounds( graph, source, lInfo );
        // The delegate's extent is overwritten with the enclosing box computed here.
        lInfo.setBounds( bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight() );
        // ----------------------------------------------------------------------------------


        // determine bounds for this router ---------------------------------------------------------
        nodeMap.set( n, source );
        // n gets the box size; nodeMap now points n at source, so a later computeBounds that
        // visits n as a node without parent edge offsets it from that source.
        graph.setSize( n, bounds.width, bounds.height );
        // computeNodeOffset returns (getRight(), getBottom()) for source itself, so subtracting
        // those values stores n's location relative to source's reference point.
        graph.setLocation( n, bounds.x - lInfo.getRight(), bounds.y - lInfo.getBottom() );
        // ------------------------------------------------------------------------------------------

        return lInfo;
    }

    /**
     * Computes the bounds enclosing all nodes of this router together with
     * their port bounds, the insets and an optional minimum size.
     */
    private Offset computeBounds( LayoutGraph graph, Node source, NodeSequencer.Extent lInfo ) {
        // determine bounds for delegate ----------------------------------------------------
        DataMap sourcePorts = graph.getDataMap( LayoutKeys.SOURCE_PORTS );
        DataMap targetPorts = graph.getDataMap( LayoutKeys.TARGET_PORTS );
        // Extremes start at opposite maxima so the first visited box sets all four.
        double l = Double.MAX_VALUE;
        double r = -Double.MAX_VALUE;
        double t = Double.MAX_VALUE;
        double b = -Double.MAX_VALUE;
        // This call appends direct successors to nodes before the loop, so the loop also visits
        // them; the returned set limits which target ports count.
        Set allowedNodes = collectReachableNodes();
        for (NodeCursor nc = nodes.nodes(); nc.ok(); nc.next()) {
            Node nd = nc.node();

            // n holds this router's own box from a previous call and must not enlarge itself.
            if ( nd == n ) {
                continue; // not this router
            }

            Point2D coordinates;
            // A node without parent edge is offset from the node nodeMap records for it, then
            // shifted by its own location in the graph.
            if ( nd.parentEdge() == null ) {
                coordinates = computeNodeOffset( (Node) nodeMap.get( nd ), source, graph, lInfo, edgeMap, nodeLabeler );
                coordinates = Point2D.sum( coordinates, graph.locationOf( nd ) );
            } else {
                coordinates = computeOffset( nd, source, graph, lInfo, edgeMap );
            }

            // Group nodes take their whole box from the labeler, which gets the port flags and
            // allowed set itself.
            if ( (nodeLabeler!=null) && nodeLabeler.isGroupNode( nd ) ) {
                Offset off = nodeLabeler.computeGroupBounds( graph, nd, source, lInfo, isPreferSourcePorts(), isPreferTargetPorts(), allowedNodes, edgeMap );
                l = Math.min( l, off.getX() );
                r = Math.max( r, off.getX() + off.getWidth() );
                t = Math.min( t, off.getY() );
                b = Math.max( b, off.getY() + off.getHeight() );
            } else {
                // NodeBox margins widen the node rectangle on each side.
                NodeBox nodeBox = NodeBox.of( graph, nd );

                l = Math.min( l, coordinates.getX() - nodeBox.left );
                r = Math.max( r, coordinates.getX() + graph.getWidth( nd ) + nodeBox.right );
                t = Math.min( t, coordinates.getY() - nodeBox.top );
                b = Math.max( b, coordinates.getY() + graph.getHeight( nd ) + nodeBox.bottom );

                if ( isPreferSourcePorts() && (sourcePorts != null) ) {
                    PortBinding[] srcPorts = (PortBinding[]) sourcePorts.get( nd );
                    if ( srcPorts != null ) {
                        for ( int j = 0; j < srcPorts.length; j++ ) {
                            PortBinding binding = srcPorts[j];
                            // Only bindings with positive slope and positive width contribute.
                            if ( binding.info().slope() > 0 && binding.info().width() > 0 ) {
                                Offset bounds = binding.info().bounds();

                                NodeLayout nodeLayout = graph.layoutOf( (Object) nd );
                                // Source port bounds are relative to the node centre: a node at
                                // (100, 50) of size 40x20 gives base (120, 60), and port bounds x
                                // = -5, width 10 span 115 to 125.
                                double baseX = coordinates.getX() + nodeLayout.getWidth() * 0.5;
                                double baseY = coordinates.getY() + nodeLayout.getHeight() * 0.5;

                                double bx = baseX + bounds.getX();
                                double bw = bx + bounds.getWidth();

                                double by = baseY + bounds.getY();
                                double bh = by + bounds.getHeight();

                                l = Math.min( l, bx );
                                r = Math.max( r, bw );

                                t = Math.min( t, by );
                                b = Math.max( b, bh );
                            }
                        }
                    }
                }

                if ( isPreferTargetPorts() && (targetPorts != null) ) {
                    for ( EdgeCursor ec = nd.outEdges(); ec.ok(); ec.next() ) {
                        Edge currentEdge = ec.edge();
                        // Only edges into allowed nodes count, so ports toward excluded nodes
                        // cannot stretch the box.
                        if ( allowedNodes.contains( currentEdge.target() ) ) {
                            PortBinding[] trgPorts = (PortBinding[]) targetPorts.get( currentEdge );
                            if ( trgPorts != null ) {
                                for ( int j = 0; j < trgPorts.length; j++ ) {
                                    PortBinding binding = trgPorts[j];
                                    if ( binding.info().slope() > 0 && binding.info().width() > 0 ) {
                                        Offset bounds = binding.info().bounds();
                                        Point2D targetCoordinates = computeOffset( currentEdge.target(), source, graph, lInfo, edgeMap );

                                        // Target port bounds are relative to the target's offset,
                                        // shifted by the labeler's offset for it, or by zero
                                        // without a labeler.
                                        Point2D labelOffset = nodeLabeler==null ? Point2D.ZERO : nodeLabeler.getOffset( currentEdge.target() );
                                        double baseX = targetCoordinates.getX() + labelOffset.getX();
                                        double baseY = targetCoordinates.getY() + labelOffset.getY();

                                        double bx = baseX + bounds.getX();
                                        double bw = bx + bounds.getWidth();

                                        double by = baseY + bounds.getY();
                                        double bh = by + bounds.getHeight();

                                        l = Math.min( l, bx );
                                        r = Math.max( r, bw );

                                        t = Math.min( t, by );
                                        b = Math.max( b, bh );
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }

        NodeBox delegateBox = NodeBox.of( graph, n );

        // Insets are added to the size and l and t are moved outward, so the box grows on all four
        // sides.
        double w = r - l + insets.left + insets.right;
        double h = b - t + insets.top + insets.bottom;

        l -= insets.left;
        t -= insets.top;

        DataMap minSizeMap = graph.getDataMap( PathDecomposer.MIN_SIZE_KEY );
        if (null != minSizeMap)
        {
          // enforce min size, if given in minSizeMap
          Size minSize = (Size)minSizeMap.get(n);
          if (null != minSize)
          {
            // Growth is split evenly: w = 80 with a minimum of 100 gives dw = 20, and l moves left
            // by 10.
            if (w < minSize.width)
            {
              double dw = minSize.width - w;
              w = minSize.width;
              
              l -= 0.5 * dw;
            }
            
            if (h < minSize.height)
            {
              double dh = minSize.height - h;
              h = minSize.height;

              t -= 0.5 * dh;
            }
          }
        }
        
        // Last, the box is widened by n's own NodeBox margins.
        return new Offset( l - delegateBox.left,
                t - delegateBox.top,
                w + (delegateBox.left + delegateBox.right),
                h + (delegateBox.top + delegateBox.bottom) );
    }

    Point2D computeOffset( Node source, Node bounds, LayoutGraph graph, NodeSequencer.Extent lInfo, DataMap sourcePortInfo ) {
        return computeNodeOffset( source, bounds, graph, lInfo, sourcePortInfo, nodeLabeler );
    }

    /**
     * Returns the edge leading up from ndSource: its first in-edge without a labeler, otherwise
     * the group edge the labeler finds.
     */
    static Edge nodeOf( Node ndSource, SubtreeGroupPlacer labeler ) {
        return labeler == null ? ndSource.firstInEdge() : (Edge) labeler.findGroupEdge( ndSource );
    }

    /**
     * Walks from source's parent up to bounds, which must lie on that chain. Every node passed
     * adds its extent's left and top, except the child directly under bounds, which adds
     * getRight() - left and getBottom() - top. For S -> P -> Q -> bounds, dx = P.left +
     * (Q.getRight() - Q.left). If source's parent is bounds, nothing is added and the result is
     * source's own location.
     */
    static Point2D computeNodeOffset( Node source, Node bounds, LayoutGraph graph, NodeSequencer.Extent lInfo, DataMap sourcePortInfo, SubtreeGroupPlacer labeler ) {
        // source itself sits at the extent's right/bottom corner.
        if ( source == bounds ) {
            return new Point2D( lInfo.getRight(), lInfo.getBottom() );
        }
        double dx = 0;
        double dy = 0;
        Node currentNode = nodeOf( source, labeler ).source();

        // walk up to the bounds node, summing the offsets on the way
        while ( currentNode != bounds ) {
            Node next = nodeOf( currentNode, labeler ).source();

            NodeSequencer.Extent l = getLayoutInfo( currentNode, sourcePortInfo );

            if ( next == bounds ) {
                dx += l.getRight() - l.left;
                dy += l.getBottom() - l.top;
            } else {
                dx += l.left;
                dy += l.top;
            }
            currentNode = next;
        }
        NodeLayout n = graph.layoutOf( (Object) source );
        return new Point2D( n.getX() + dx, n.getY() + dy );
    }

    private static NodeSequencer.Extent getLayoutInfo( Node n, DataMap sourcePortInfo ) {
        return (NodeSequencer.Extent) sourcePortInfo.get( n );
    }

    /**
     * Adds only one level per call, since ns is copied before new nodes are appended; each call
     * reaches one level deeper. Excluded nodes and nodes already present are skipped.
     */
    private HashSet collectReachableNodes() {
        HashSet result = new HashSet( nodes );

        if ( !nodes.isEmpty() ) {
            Node[] ns = nodes.toNodeArray();

            for ( int i = 0; i < ns.length; i++ ) {
                for ( EdgeCursor ec = ns[i].outEdges(); ec.ok(); ec.next() ) {
                    Node nextNode = ec.edge().target();
                    if ( isAllowed( nextNode ) ) {
                        if ( !result.contains( nextNode ) ) {
                            nodes.add( nextNode );
                            result.add(nextNode);
                        }
                    }
                }
            }

        }
        return result;
    }

    private boolean isAllowed( Node nextNode ) {
        return !excludedNodes.contains( nextNode );
    }

    public EdgePath createEdgePath( NodeSequencer next, LayoutGraph graph, Node source ) {
        return delegate.createEdgePath( next, graph, source );
    }

    public boolean isPreferSourcePorts() {
        return preferSourcePorts;
    }

    public void setPreferSourcePorts( boolean preferSourcePorts ) {
        this.preferSourcePorts = preferSourcePorts;
    }

    public boolean isPreferTargetPorts() {
        return preferTargetPorts;
    }

    public void setPreferTargetPorts( boolean preferTargetPorts ) {
        this.preferTargetPorts = preferTargetPorts;
    }
}
