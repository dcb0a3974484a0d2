package app.layout.constraint;

import java.util.ArrayList;
import java.util.List;

import y.base.Edge;
import y.base.Node;

/**
 * The route of an edge in a routing run: the links it is searched along, one after the other
 * from the edge's source to its target, and the anchors and ports at its two ends. The ports
 * where the route bends off the shared route of its group are those at its start (setBends) or
 * added to those at its end (appendBends).
 */
class EdgeRoute {
	final EdgeRouteState state;
	final Edge edge;
	// the ends the edge had when the route was made
	final Node source, target;
	private final ArrayList links = new ArrayList();
	private Anchor sourceAnchor, targetAnchor;
	List sourcePorts, targetPorts;

	EdgeRoute(EdgeRouteState state, Edge edge, Anchor source, Anchor target) {
		this.state = state;
		this.edge = edge;
		this.source = edge.source();
		this.target = edge.target();
		sourceAnchor = source;
		targetAnchor = target;
		links.add(new Link(this, source, target));
	}

	List getLinks() {
		return links;
	}

	void setSourceAnchor(Anchor anchor) {
		sourceAnchor = anchor;
	}

	void setTargetAnchor(Anchor anchor) {
		targetAnchor = anchor;
	}

	void setSourcePorts(List ports) {
		sourcePorts = ports;
	}

	void setTargetPorts(List ports) {
		targetPorts = ports;
	}

	void setBends(List ports) {
		setSourcePorts(ports);
	}

	void appendBends(List ports) {
		if (targetPorts == null)
			targetPorts = new ArrayList();
		targetPorts.addAll(ports);
	}
}
