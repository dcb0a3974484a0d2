package app.layout.constraint;

import java.util.List;

import y.base.Node;

/**
 * A piece of an edge's route, searched on its own: from a source anchor to a target anchor, each
 * a node, an obstacle placed on the route (such as a group of labels) or the anchor an end is
 * pinned to. An end may be given candidate ports, relative to the centre of its anchor (its
 * ports, as the port pinning names them), and whether it must hit them exactly
 * (getPortSettings); the path found for it is kept.
 */
class Link extends k {
	private final EdgeRoute route;
	private Anchor source, target;
	private List sourceCandidates, targetCandidates;
	private final PortSettings portSettings = new PortSettings();
	private PathSegment path;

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

	List getSourceCandidates() {
		return sourceCandidates;
	}

	void setSourceCandidates(List ports) {
		sourceCandidates = ports;
	}

	void setSourcePorts(List ports) {
		setSourceCandidates(ports);
	}

	List getTargetCandidates() {
		return targetCandidates;
	}

	void setTargetCandidates(List ports) {
		targetCandidates = ports;
	}

	void setTargetPorts(List ports) {
		setTargetCandidates(ports);
	}

	PortSettings getPortSettings() {
		return portSettings;
	}

	PathSegment getPath() {
		return path;
	}

	void setPath(PathSegment path) {
		this.path = path;
	}

	// whether the link starts at the edge's source, and whether it ends at its target
	boolean isSourceEnd() {
		// Compared by identity: only the very object first in the route's links counts. The route
		// must hold at least one link, or get(0) throws.
		return route.getLinks().get(0) == this;
	}

	boolean isTargetEnd() {
		List links = route.getLinks();
		// With a single link, both this and isSourceEnd hold.
		return links.get(links.size() - 1) == this;
	}

	// whether the path is rated by how it reaches the corners of the end's box: the end is a
	// node and may lie anywhere on it
	boolean isSourceCheckEnabled() {
		// A tolerance of 0 pins the end to its port exactly. The default tolerance is infinite, so
		// a node end with no tolerance set is checked.
		return n() && !p();
	}

	boolean isTargetCheckEnabled() {
		return l() && !m();
	}

	ObstacleQuery getObstacleQuery() {
		// A new query on each call, bound to this link, so getPorts reads this link's candidates
		// and anchors. j() gives the query of the edge's ends.
		return new ObstacleQuery(route.state, route.getEdge(), this);
	}

	Anchor d() {
		return source;
	}

	Anchor g() {
		return target;
	}

	boolean n() {
		return source.getOwner() instanceof Node;
	}

	boolean l() {
		return target.getOwner() instanceof Node;
	}

	boolean p() {
		return portSettings.sourceTolerance == 0;
	}

	boolean m() {
		return portSettings.targetTolerance == 0;
	}

	// under the obfuscated names too: the query of the edge's ends, whether the link has its
	// path, and the edge's info
	ObstacleQuery j() {
		return route.state.queryOf(route.getEdge());
	}

	boolean h() {
		return path != null;
	}

	EdgeInfo q() {
		return route.state.getEdgeInfo(route.getEdge());
	}

	/**
	 * How far each end of a link may lie from the point its candidate port gives; 0 where the
	 * port is to be hit exactly.
	 */
	static class PortSettings {
		/**
		 * Infinite until set, so an end given no tolerance may lie anywhere.
		 */
		double sourceTolerance = Double.POSITIVE_INFINITY, targetTolerance = Double.POSITIVE_INFINITY;

		void setSourceTolerance(double tolerance) {
			sourceTolerance = tolerance;
		}

		void setTargetTolerance(double tolerance) {
			targetTolerance = tolerance;
		}
	}
}
