package app.layout.constraint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import y.geom.Point;
import y.geom.Rect;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.layout.LayoutGraph;
import y.layout.NodeLayout;
import y.layout.Port;
import y.layout.PortConstraint;
import y.layout.PortSet;

/**
 * Pins the ends of long edges to a fixed anchor when exactly one fixed port
 * at the end node qualifies.
 */
class PortEndpointRouter extends PortAssigner {
	private static final double UNIT = 1.0d;
	private static final double TOLERANCE = 1e-6d;
	private Port chosen;

	public void route( LayoutContext context, EdgeIndex index ) {
		super.route( context, index );

		LayoutGraph graph = context.getGraph();
		EdgeRouteState state = context.getState();

		// Ports come from one of three sources, tried in order: port constraints, port candidates,
		// then per-node port sets.
		DataMap portMap = graph.getDataProvider( PortSet.KEY );
		if( !state.hasPortConstraints() && portMap == null && ! state.hasPortCandidates() ) return; // nothing to do

		for( EdgeCursor cursor = graph.edges(); cursor.ok(); cursor.next() ) {
			Edge edge = cursor.edge();
			Node source = edge.source();
			Node target = edge.target();

			ArrayList srcPorts = new ArrayList();
			ArrayList tgtPorts = new ArrayList();

			// Only the first matching source is used for an edge; later sources are ignored even
			// if also present.
			if( hasPort( graph, edge ) ) { // port constraints
				PortConstraint constraint = state.getPortConstraint( edge, true );
				if( constraint != null ) srcPorts.add( makePortPoint( constraint, graph, edge, true ) );
				constraint = state.getPortConstraint( edge, false );
				if( constraint != null ) tgtPorts.add( makePortPoint( constraint, graph, edge, false ) );
			}
			else if( hasEdges( state, edge ) ) { // port candidates
				Collection coll;
				coll = state.getPortCandidates( edge, true );
				if( coll != null && ! coll.isEmpty() ) {
					srcPorts.addAll( coll );
				}
				coll = state.getPortCandidates( edge, false );
				if( coll != null && ! coll.isEmpty() ) {
					tgtPorts.addAll( coll );
				}
			}
			else if( hasPortData( edge, portMap ) ) { // port data
				Port port;
				PortSet ports;
				ports = ( PortSet )portMap.get( source );
				if( ports != null ) {
					for( Iterator it = ports.entries(); it.hasNext(); ) {
						port = (( PortSet.Entry )it.next() ).getPort();
						srcPorts.add( port );
					}
				}

				ports = ( PortSet )portMap.get( target );
				if( ports != null ) {
					for( Iterator it = ports.entries(); it.hasNext(); ) {
						port = (( PortSet.Entry )it.next() ).getPort();
						tgtPorts.add( port );
					}
				}
			}

			// Place the first port on the source node

			Anchor fa;

			// Edge start point
			fa = chooseAnchor( graph, source, srcPorts );
			// An anchor is set only for unskipped long edges, and only on the first link if it
			// starts at the source end.
			if( fa != null ) {
				if( ! state.isSkipped( edge ) && isLongEdge( state, edge ) ) {
					EdgeRoute r = state.getRoute( edge, index );
					Link link = ( Link )r.getLinks().get( 0 );
					if( link.isSourceEnd() ) {
						link.setSourceAnchor( fa );
						r.setSourceAnchor( fa );
						ArrayList arrayList = new ArrayList( 1 );
						// The chosen fixed port supplies the direction and cost; the new port has
						// offset zero because the anchor now holds the location.
						Port port = chosen;
						arrayList.add( Port.createWithCost( 0, 0, port.getDirection(), port.getCost() ) );
						link.setSourcePorts( arrayList );
						r.setSourcePorts( arrayList );
					}
				}
			}

			// Edge end point
			fa = chooseAnchor( graph, target, tgtPorts );
			if( fa != null ) {
				if( ! state.isSkipped( edge ) && isLongEdge( state, edge ) ) {
					EdgeRoute r = state.getRoute( edge, index );
					List segs = r.getLinks();
					// The last link carries the target end.
					Link link = ( Link )segs.get( segs.size() - 1 );
					if( link.isTargetEnd() ) {
						link.setTargetAnchor( fa );
						r.setTargetAnchor( fa );
						ArrayList arrayList = new ArrayList( 1 );
						Port port = chosen;
						arrayList.add( Port.createWithCost( 0, 0, port.getDirection(), port.getCost() ) );
						link.setTargetPorts( arrayList );
						r.setTargetPorts( arrayList );
					}
				}
			}
		}
	}

	//-- PORT ASSIGNMENT

	/**
	 * Returns the anchor of the only qualifying fixed port, or <code>null</code>
	 * if none or more than one qualifies.
	 */
	private Anchor chooseAnchor( LayoutGraph graph, Node node, ArrayList points ) {
		// A second qualifying port resets result to null, and any further port sets it again, so
		// an odd count of qualifying ports can still yield an anchor. Every qualifying port adds
		// an anchor to the index whether or not it is returned.
		Anchor result = null;
		EdgeIndex index = getEdgeIndex();
		boolean found = false;
		for( int i = 0; i < points.size(); ++i ) {
			Port p = ( Port )points.get( i );
			if( ! p.isFixed() ) continue; // port is not fixed
			if( insideNode( graph, node, p ) ) {
				Point pp = portLocation( graph, node, p );
				// A 1 by 1 rectangle centred on the port location.
				Anchor a = index.add( new Rect( pp.getX() - .5, pp.getY() - .5, 1, 1 ), new Marker() );
				if( ! found ) {
					found = true;
					result = a;
					chosen = p;
				}
				else {
					result = null;
				}
			}
		}
		return result;
	}

	private boolean hasPort( LayoutGraph graph, Edge edge ) {
		return PortConstraint.isSet( graph, edge );
	}

	private boolean hasEdges( EdgeRouteState state, Edge edge ) {
		Collection coll = state.getPortCandidates( edge, true );
		Collection coll2 = state.getPortCandidates( edge, false );
		return ( coll != null && ! coll.isEmpty() ) || ( coll2 != null && ! coll2.isEmpty() );
	}

	private boolean hasPortData( Edge edge, DataMap portMap ) {
		return portMap != null && ( portMap.get( edge.source() ) != null || portMap.get( edge.target() ) != null );
	}

	//-- UTILITY

	static class Marker {
	}

	/**
	 * Determines the location of a port, given the position of a node.
	 */
	private static Point portLocation( LayoutGraph graph, Node node, Port port ) {
		Point loc = graph.getCenter( node );
		double px = loc.getX() + port.getOffsetX();
		double py = loc.getY() + port.getOffsetY();
		return new Point( px, py );
	}

	/**
	 * Checks the port, placed relative to the center of the given rectangle,
	 * against the slightly enlarged rectangle.
	 */
	static boolean containsPoint( Rect box, Port port ) {
		// Box enlarged by TOLERANCE on each side, so a port exactly on the border still counts as
		// inside.
		Rect retBox = new Rect(
				box.getX() - TOLERANCE, box.getY() - TOLERANCE,
				box.getWidth() + 2*TOLERANCE, box.getHeight() + 2*TOLERANCE );
		Point pt = new Point(
				box.getX() + box.getWidth() / 2,
				box.getY() + box.getHeight() / 2 );
		return insideRect( retBox, pt, port );
	}

	/**
	 * Checks the port, placed relative to the center of the given node,
	 * against the slightly enlarged node layout.
	 */
	static boolean insideNode( LayoutGraph graph, Node node, Port port ) {
		NodeLayout insets = graph.getNodeLayout( node );
		Rect retBox = new Rect(
				insets.getX() - TOLERANCE, insets.getY() - TOLERANCE,
				insets.getWidth() + 2*TOLERANCE, insets.getHeight() + 2*TOLERANCE );
		return insideRect( retBox, graph.getCenter( node ), port );
	}

	/**
	 * Returns the negated result of {@link Rect#isOutside} for the port location
	 * relative to the given location.
	 */
	private static boolean insideRect( Rect box, Point location, Port port ) {
		Point pt = new Point(
				location.getX() + port.getOffsetX(),
				location.getY() + port.getOffsetY() );
		return ! Rect.isOutside(
				box.getX(), box.getY(), box.getWidth(), box.getHeight(),
				pt.getX(), pt.getY(), true );
	}

	static Port makePortPoint( PortConstraint constraint, LayoutGraph graph, Edge edge, boolean source ) {
		// 255 is used for any side; otherwise the side value is passed as the angle.
		int angle = constraint.isAnySide() ? 255 : (( int )constraint.getSide() );
		// Strong constraints pin the port at the current edge end point; weak ones leave it free.
		if( constraint.isStrong() ) {
			Point loc = source ? graph.getSourcePoint( edge ) : graph.getTargetPoint( edge );
			return Port.createFixed( loc.getX(), loc.getY(), angle );
		}
		else {
			return Port.createFree( angle );
		}
	}

	private static boolean isLongEdge( EdgeRouteState state, Edge edge ) {
		LayoutMetrics metrics = state.getEdgeData( edge ).getMetrics();
		double maxLen = metrics.getMaxLength();
		// this is a "long edge"?
		if( maxLen <= 10 ) return false;
		return maxLen > ( metrics.getAverageLength() * 5 ) &&
				maxLen > metrics.getSourceLength() &&
				maxLen > metrics.getTargetLength() &&
				maxLen > metrics.getHorizontalLength() &&
				maxLen > metrics.getVerticalLength() &&
				maxLen > ( metrics.getMedianLength() * 5 );
	}

}
