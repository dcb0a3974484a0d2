package app.layout.constraint;

import java.util.List;

/**
 * A piece of an edge's route that one search finds a path for: from the cells of its source
 * anchor to those of its target anchor, with the ports its ends may use (relative to the centres
 * of the anchors; an end of the route falls back on those of the route), and the path found.
 */
class Link {
	private final EdgeRoute route;
	private Anchor source, target;
	private List sourcePorts, targetPorts;
	PathSegment path;

	Link(EdgeRoute route, Anchor source, Anchor target) {
		this.route = route;
		this.source = source;
		this.target = target;
	}

	Anchor getSource() {
		return source;
	}

	Anchor getTarget() {
		return target;
	}

	void setSourceAnchor(Anchor anchor) {
		source = anchor;
	}

	void setTargetAnchor(Anchor anchor) {
		target = anchor;
	}

	void setSourcePorts(List ports) {
		sourcePorts = ports;
	}

	void setTargetPorts(List ports) {
		targetPorts = ports;
	}

	List getSourcePorts() {
		return sourcePorts != null || !isSourceEnd() ? sourcePorts : route.sourcePorts;
	}

	List getTargetPorts() {
		return targetPorts != null || !isTargetEnd() ? targetPorts : route.targetPorts;
	}

	PathSegment getPath() {
		return path;
	}

	// whether the link starts at the edge's source, and whether it ends at its target
	boolean isSourceEnd() {
		return route.getLinks().get(0) == this;
	}

	boolean isTargetEnd() {
		List links = route.getLinks();
		return links.get(links.size() - 1) == this;
	}

	// under the obfuscated names: the anchors, the edge's port query, whether it has its path,
	// whether it starts at a node, and the edge's info
	Anchor d() {
		return source;
	}

	Anchor g() {
		return target;
	}

	ObstacleQuery j() {
		return route.state.queryOf(route.edge);
	}

	boolean h() {
		return path != null;
	}

	boolean n() {
		return source.getOwner() instanceof y.base.Node;
	}

	EdgeInfo q() {
		return route.state.getEdgeInfo(route.edge);
	}
}
