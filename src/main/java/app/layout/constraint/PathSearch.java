package app.layout.constraint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import y.base.Edge;
import y.geom.Offset;
import y.geom.Point2D;
import y.layout.Direction;

/**
 * The A* search of the router. It looks for the cheapest way from a cell of the source anchor of
 * the pass's link (at first the edge's source node) through free cells into a cell of its target
 * anchor. A step costs the distance between the centres of its two cells, the bend cost of the
 * pass's settings where it turns, and what the extensions (Flags) add; the estimate of the rest is
 * the distance from a cell's centre to the target's cells. A state is a cell entered in a
 * direction, so that turns can be charged. The listeners of the pass may add narrower pieces of a
 * border, each tried as a step of its own; the extensions may add segments to start from besides
 * the source cells, at their weight. Other obstacles block the way, except where a cost model
 * priced them or the pass's labeling guides the path through a node; entering such a cell costs
 * that price. A path found is kept in the pass's listeners, and its first and last cell list the
 * nodes it left and entered (DataKeys).
 */
class PathSearch {
	private static final Comparator ORDER = new Comparator() {
		public int compare(Object a, Object b) {
			EdgeSegment s = (EdgeSegment) a, t = (EdgeSegment) b;
			// of equal estimates, the one further on first
			int c = Double.compare(s.estimate, t.estimate);
			return c != 0 ? c : Double.compare(t.cost, s.cost);
		}
	};

	private final List penalties;

	PathSearch(List penalties) {
		this.penalties = penalties;
	}

	// the cheapest path for the pass, null if the target cannot be reached
	PathSegment findPath(LayoutPass pass) {
		Partition partition = pass.math.getPartition();
		List sources = pass.getSourceCells();
		HashSet targets = new HashSet(pass.getTargetCells());
		targets.removeAll(sources);
		if (targets.isEmpty())
			return null;
		for (Iterator it = penalties.iterator(); it.hasNext();)
			((Flags) it.next()).setup(pass);
		PathSegment path;
		try {
			path = search(pass, partition, sources, targets);
		} finally {
			for (Iterator it = penalties.iterator(); it.hasNext();)
				((Flags) it.next()).detach(pass);
		}
		if (path != null) {
			pass.getListeners().found(pass.getEdge(), path);
			Link link = pass.getLink();
			path.segmentAt(0).getCell().addTo(DataKeys.OUTGOING, link.getSource().getOwner());
			path.segmentAt(path.count() - 1).getCell().addTo(DataKeys.INCOMING, link.getTarget().getOwner());
		}
		return path;
	}

	private PathSegment search(LayoutPass pass, Partition partition, List sources, HashSet targets) {
		double[] goal = bounds(targets);
		double bendCost = pass.getSettings().getPenalties().getBendCost();
		PriorityQueue queue = new PriorityQueue(sources.size(), ORDER);
		// state -> its open queue entry, and state -> the lowest cost it was reached at
		HashMap open = new HashMap(), costs = new HashMap();
		ArrayList starts = new ArrayList();
		for (Iterator it = sources.iterator(); it.hasNext();) {
			Cell c = (Cell) it.next();
			if (pass.sourcePoint == null || contains(c, pass.sourcePoint))
				starts.add(new v(c));
		}
		for (Iterator it = penalties.iterator(); it.hasNext();)
			((Flags) it.next()).collectPendingSegments(starts);
		for (Iterator it = starts.iterator(); it.hasNext();) {
			EdgeSegment offered = (EdgeSegment) it.next();
			if (offered.isActive())
				continue;
			EdgeSegment start = offered instanceof v ? offered : new v(offered);
			start.setActive(true);
			start.estimate = start.cost + estimate(start.getCell(), goal);
			Object state = Arrays.asList(start.getCell(), start.getDirection());
			Double best = (Double) costs.get(state);
			if (best != null && best.doubleValue() <= start.cost)
				continue;
			costs.put(state, Double.valueOf(start.cost));
			PriorityQueue.QueueEntry waiting = (PriorityQueue.QueueEntry) open.get(state);
			if (waiting != null)
				queue.update(waiting, start);
			else
				open.put(state, queue.add(start, state));
		}
		HashSet left = new HashSet(sources);
		while (!queue.isEmpty()) {
			PriorityQueue.QueueEntry entry = queue.first();
			queue.remove(entry);
			open.remove(entry.getData());
			EdgeSegment segment = (EdgeSegment) entry.getItem();
			if (targets.contains(segment.getCell()))
				return path(segment);
			for (Iterator it = partition.getNeighbors(segment.getCell()).iterator(); it.hasNext();) {
				Cell next = (Cell) it.next();
				Direction d = RouteMath.directionTo(segment, next);
				double crossing = crossing(pass, next);
				if (left.contains(next) || Double.isNaN(crossing) || !canEnter(pass, segment, next, d, targets))
					continue;
				Interval border = RouteMath.commonInterval(segment.getCell(), next);
				ArrayList candidates = new ArrayList();
				candidates.add(border);
				for (Iterator l = pass.getListeners().list.iterator(); l.hasNext();)
					((PenaltyListener) l.next()).collectCornerSegments(segment, next, border, candidates, pass);
				for (Iterator c = candidates.iterator(); c.hasNext();) {
					EdgeSegment step = new v(next);
					step.setPrevious(segment);
					step.setInterval((Interval) c.next());
					step.setDirection(d);
					step.cost = segment.cost + Math.abs(next.getCenterX() - segment.getCell().getCenterX())
							+ Math.abs(next.getCenterY() - segment.getCell().getCenterY()) + crossing;
					if (segment.getDirection() != null && segment.getDirection() != d)
						step.cost += bendCost;
					for (Iterator p = penalties.iterator(); p.hasNext();)
						step.cost += ((Flags) p.next()).penaltyFor(step);
					step.estimate = step.cost + estimate(next, goal)
							+ pass.c().estimate(next, pass.getSettings().getPenalties().s());
					Object state = Arrays.asList(next, d);
					Double best = (Double) costs.get(state);
					if (best != null && best.doubleValue() <= step.cost)
						continue;
					costs.put(state, Double.valueOf(step.cost));
					step.setActive(true);
					PriorityQueue.QueueEntry waiting = (PriorityQueue.QueueEntry) open.get(state);
					if (waiting != null)
						queue.update(waiting, step);
					else
						open.put(state, queue.add(step, state));
				}
			}
		}
		return null;
	}

	// whether the step may enter the cell: it does not turn back, and it leaves the source and
	// enters the target as the pass demands
	private static boolean canEnter(LayoutPass pass, EdgeSegment from, Cell next, Direction d, HashSet targets) {
		if (from.getDirection() != null && d == from.getDirection().opposite())
			return false;
		if (from.getPrevious() == null && pass.sourceDirection != null && d != pass.sourceDirection)
			return false;
		return !targets.contains(next) || (pass.targetDirection == null || d == pass.targetDirection)
				&& (pass.targetPoint == null || contains(next, pass.targetPoint));
	}

	// what entering the cell costs for the obstacles covering it other than the ends of the edge and
	// of the link and the ports at the edge's end nodes: their prices, or crossing a node the
	// labeling guides through; NaN where one blocks the way
	private static double crossing(LayoutPass pass, Cell next) {
		Edge edge = pass.getEdge();
		Link link = pass.getLink();
		double cost = 0;
		for (Iterator it = next.anchors.iterator(); it.hasNext();) {
			Anchor anchor = (Anchor) it.next();
			Object owner = anchor.getOwner();
			if (owner == edge.source() || owner == edge.target() || owner == link.getSource().getOwner()
					|| owner == link.getTarget().getOwner() || owner instanceof PortEndpointRouter.Marker
					&& (portAt(pass, anchor, edge.source()) || portAt(pass, anchor, edge.target())))
				continue;
			if (!Double.isNaN(anchor.cost))
				cost += anchor.cost;
			else if (pass.c().lets(next, owner))
				cost += pass.c().crossingCost(pass.getSettings().getPenalties().s());
			else
				return Double.NaN;
		}
		return cost;
	}

	// whether the port's obstacle lies at the node: its centre in the node's box
	private static boolean portAt(LayoutPass pass, Anchor port, Object node) {
		Anchor box = pass.math.anchors.anchorOf(node);
		Offset b = port.getBounds();
		return box != null && box.getBounds().containsPoint(new Point2D(b.x + b.width / 2, b.y + b.height / 2));
	}

	private static boolean contains(Cell c, Point2D p) {
		return p.x >= c.getMinX() && p.x <= c.getMaxX() && p.y >= c.getMinY() && p.y <= c.getMaxY();
	}

	// the box around the cells: min x, min y, max x, max y
	private static double[] bounds(HashSet cells) {
		double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
		for (Iterator it = cells.iterator(); it.hasNext();) {
			Cell c = (Cell) it.next();
			b[0] = Math.min(b[0], c.getMinX());
			b[1] = Math.min(b[1], c.getMinY());
			b[2] = Math.max(b[2], c.getMaxX());
			b[3] = Math.max(b[3], c.getMaxY());
		}
		return b;
	}

	// the distance from the cell's centre to the box, along the axes
	private static double estimate(Cell c, double[] box) {
		double x = c.getCenterX(), y = c.getCenterY();
		return Math.max(0, Math.max(box[0] - x, x - box[2])) + Math.max(0, Math.max(box[1] - y, y - box[3]));
	}

	private static PathSegment path(EdgeSegment last) {
		ArrayList segments = new ArrayList();
		for (EdgeSegment s = last; s != null; s = s.getPrevious())
			segments.add(s);
		Collections.reverse(segments);
		return new PathSegment(segments);
	}
}
