package app.layout.constraint;

import java.util.ArrayList;
import java.util.List;

import y.base.Edge;
import y.base.Node;
import y.geom.Offset;
import y.geom.Point2D;

/**
 * The route of an edge in a routing run: the edge, and its links from the source to the target,
 * each ending where the next starts, at an obstacle placed on the route. The anchors and ports at
 * its two ends are those of its first and last link; the ports where the route bends off the
 * shared route of its group are those at its start (setBends) or added to those at its end
 * (appendBends).
 */
class EdgeRoute {
	final EdgeRouteState state;
	private final Edge edge;
	// the ends the edge had when the route was made
	final Node source, target;
	private final ArrayList links = new ArrayList();

	EdgeRoute(EdgeRouteState state, Edge edge, Anchor source, Anchor target) {
		this.state = state;
		this.edge = edge;
		// The ends are kept so that a route whose edge later moved to other nodes can be
		// recognised as stale.
		this.source = edge.source();
		this.target = edge.target();
		// A route always has at least one link, so first and last always exist.
		links.add(new Link(this, source, target));
	}

	Edge getEdge() {
		return edge;
	}

	List getLinks() {
		return links;
	}

	Anchor getSource() {
		return first().getSource();
	}

	Anchor getTarget() {
		return last().getTarget();
	}

	private Link first() {
		return (Link) links.get(0);
	}

	private Link last() {
		return (Link) links.get(links.size() - 1);
	}

	void setSourceAnchor(Anchor anchor) {
		first().setSourceAnchor(anchor);
	}

	void setTargetAnchor(Anchor anchor) {
		last().setTargetAnchor(anchor);
	}

	void setSourcePorts(List ports) {
		first().setSourceCandidates(ports);
	}

	void setTargetPorts(List ports) {
		last().setTargetCandidates(ports);
	}

	void setBends(List ports) {
		setSourcePorts(ports);
	}

	void appendBends(List ports) {
		// The ports are added to the last link's list; when that link has none, it first gets a
		// fresh list.
		List at = last().getTargetCandidates();
		if (at == null)
			setTargetPorts(at = new ArrayList());
		at.addAll(ports);
	}

	// the points the route passes on its way: the centres of the anchors where one link meets the
	// next, source end first
	List getBendPoints() {
		ArrayList points = new ArrayList();
		// Starts at 1 because each later link starts at the anchor where the one before it ends;
		// the route's own source anchor is not a bend.
		for (int i = 1; i < links.size(); i++) {
			Offset box = ((Link) links.get(i)).getSource().getBounds();
			points.add(new Point2D(box.x + box.width / 2, box.y + box.height / 2));
		}
		return points;
	}

	/**
	 * Splits the link at the obstacle: the link now ends there, and a new link, returned, runs from
	 * there to where it ended, with the target candidates it had. Both are to be searched anew.
	 */
	Link split(Link link, Anchor obstacle) {
		Link next = new Link(this, obstacle, link.getTarget());
		next.setTargetCandidates(link.getTargetCandidates());
		// The old target tolerance moves to the new link, and the shortened link gets an infinite
		// tolerance at the obstacle.
		next.getPortSettings().setTargetTolerance(link.getPortSettings().targetTolerance);
		link.setTargetAnchor(obstacle);
		// Clearing the path marks the shortened link for a new search.
		link.setPath(null);
		link.setTargetCandidates(null);
		link.getPortSettings().setTargetTolerance(Double.POSITIVE_INFINITY);
		// Inserted directly after the split link, so links stay in order from source to target.
		links.add(links.indexOf(link) + 1, next);
		return next;
	}
}
