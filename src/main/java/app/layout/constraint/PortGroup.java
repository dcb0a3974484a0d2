package app.layout.constraint;

import y.base.Edge;
import y.base.EdgeList;
import y.base.Node;
import y.base.Node2;

/**
 * Edges grouped at a node by the id (or port key) of their ends there, once the group is routed
 * through a hub: the hub node the members are moved to, and the link edge (carrier) from the
 * node to the hub that carries their shared route. A group is valid once it has its hub, and
 * complete once all its members are routed. An anchored group, bound to its node, keeps its hub
 * close to the node, as does one forced by a port key.
 */
class PortGroup extends EdgeBundle {
	private final PortMap map;
	private final boolean anchored;
	private Node hub;
	private Edge carrier;

	PortGroup(Node node, EdgeList edges, boolean anchored, boolean force, Object key, PortMap map) {
		// The bundle gets one flag for anchored or forced; isAnchored keeps only the anchored one,
		// so a forced group reports false there.
		super((Node2) node, edges, anchored || force);
		this.anchored = anchored;
		this.map = map;
	}

	Node node() {
		return getNode();
	}

	EdgeList edges() {
		return getEdges();
	}

	boolean isAnchored() {
		return anchored;
	}

	Node hubNode() {
		return hub;
	}

	void setHubNode(Node hub) {
		this.hub = hub;
	}

	Edge edge() {
		return carrier;
	}

	void setCarrier(Edge link) {
		carrier = link;
	}

	boolean isValid() {
		// Valid depends on the hub alone, not on the carrier or the members.
		return hub != null;
	}

	boolean isComplete() {
		// A group with no members counts as complete.
		for (Object edge : getEdges())
			if (map.routes.segmentFor(edge) == null)
				return false;
		return true;
	}

	// the path a member shares through the group: that of the carrier, once routed
	PathSegment segmentOf(Edge edge) {
		// Null for a non-member or before the carrier is set; a member gets the carrier's path,
		// not its own.
		return carrier == null || !getEdges().contains(edge) ? null : map.routes.segmentFor(carrier);
	}

	void removeEdge(Edge edge) {
		getEdges().remove(edge);
	}

	// whether the edge meets the group at its source, and at its target
	boolean isAtSource(Edge edge) {
		// The hub counts as the group's node too, so a member moved to the hub still matches.
		return edge.source() == getNode() || edge.source() == hub;
	}

	boolean isAtTarget(Edge edge) {
		return edge.target() == getNode() || edge.target() == hub;
	}
}
