package app.layout.constraint;

import java.util.ArrayList;
import java.util.List;

import y.base.Edge;
import y.geom.Offset;
import y.geom.Point2D;

/**
 * The route of an edge: the edge, and its links from the source node to the target node, each ending where the
 * next starts, at an obstacle placed on the route.
 */
class EdgeRoute {
	private final Edge edge;
	private final ArrayList links = new ArrayList();

	EdgeRoute(Edge edge, Anchor source, Anchor target) {
		this.edge = edge;
		links.add(new Link(source, target));
	}

	Edge getEdge() {
		return edge;
	}

	List getLinks() {
		return links;
	}

	Anchor getSource() {
		return ((Link) links.get(0)).getSource();
	}

	Anchor getTarget() {
		return ((Link) links.get(links.size() - 1)).getTarget();
	}

	// the points the route passes on its way: the centres of the anchors where one link meets the
	// next, source end first
	List getBendPoints() {
		ArrayList points = new ArrayList();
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
		Link next = new Link(obstacle, link.getTarget());
		next.setTargetCandidates(link.getTargetCandidates());
		next.getPortSettings().setTargetTolerance(link.getPortSettings().targetTolerance);
		link.setTarget(obstacle);
		link.setPath(null);
		link.setTargetCandidates(null);
		link.getPortSettings().setTargetTolerance(Double.POSITIVE_INFINITY);
		links.add(links.indexOf(link) + 1, next);
		return next;
	}
}
