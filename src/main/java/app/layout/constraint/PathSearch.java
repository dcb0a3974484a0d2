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
import y.geom.Point2D;
import y.layout.Direction;

/**
 * The A* search of the router. It looks for the cheapest way from a cell of the edge's source node
 * through free cells into a cell of its target node. A step costs the distance between the centres
 * of its two cells, the bend cost of the pass's settings where it turns, and what the extensions
 * (Flags) add; the estimate of the rest is the distance from a cell's centre to the target's
 * cells. A state is a cell entered in a direction, so that turns can be charged. The listeners of
 * the pass may add narrower pieces of a border, each tried as a step of its own.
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
		Edge edge = pass.getEdge();
		Partition partition = pass.math.getPartition();
		List sources = partition.cellsOf(edge.source());
		HashSet targets = new HashSet(partition.cellsOf(edge.target()));
		targets.removeAll(sources);
		if (targets.isEmpty())
			return null;
		for (Iterator it = penalties.iterator(); it.hasNext();)
			((Flags) it.next()).setup(pass);
		try {
			return search(pass, partition, sources, targets);
		} finally {
			for (Iterator it = penalties.iterator(); it.hasNext();)
				((Flags) it.next()).detach(pass);
		}
	}

	private PathSegment search(LayoutPass pass, Partition partition, List sources, HashSet targets) {
		double[] goal = bounds(targets);
		double bendCost = pass.getSettings().getPenalties().getBendCost();
		PriorityQueue queue = new PriorityQueue(sources.size(), ORDER);
		// state -> its open queue entry, and state -> the lowest cost it was reached at
		HashMap open = new HashMap(), costs = new HashMap();
		for (Iterator it = sources.iterator(); it.hasNext();) {
			Cell c = (Cell) it.next();
			if (pass.sourcePoint != null && !contains(c, pass.sourcePoint))
				continue;
			EdgeSegment start = new EdgeSegment(c);
			start.estimate = estimate(c, goal);
			Object state = Arrays.asList(c, null);
			costs.put(state, Double.valueOf(0));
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
				if (left.contains(next) || !canEnter(pass, segment, next, d, targets))
					continue;
				Interval border = RouteMath.commonInterval(segment.getCell(), next);
				ArrayList candidates = new ArrayList();
				candidates.add(border);
				for (Iterator l = pass.getListeners().list.iterator(); l.hasNext();)
					((PenaltyListener) l.next()).collectCornerSegments(segment, next, border, candidates, pass);
				for (Iterator c = candidates.iterator(); c.hasNext();) {
					EdgeSegment step = new EdgeSegment(next);
					step.setPrevious(segment);
					step.setInterval((Interval) c.next());
					step.setDirection(d);
					step.cost = segment.cost + Math.abs(next.getCenterX() - segment.getCell().getCenterX())
							+ Math.abs(next.getCenterY() - segment.getCell().getCenterY());
					if (segment.getDirection() != null && segment.getDirection() != d)
						step.cost += bendCost;
					for (Iterator p = penalties.iterator(); p.hasNext();)
						step.cost += ((Flags) p.next()).penaltyFor(step);
					step.estimate = step.cost + estimate(next, goal);
					Object state = Arrays.asList(next, d);
					Double best = (Double) costs.get(state);
					if (best != null && best.doubleValue() <= step.cost)
						continue;
					costs.put(state, Double.valueOf(step.cost));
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

	// whether the step may enter the cell: no other node covers it, it does not turn back, and it
	// leaves the source and enters the target as the pass demands
	private static boolean canEnter(LayoutPass pass, EdgeSegment from, Cell next, Direction d, HashSet targets) {
		Edge edge = pass.getEdge();
		for (Iterator it = next.anchors.iterator(); it.hasNext();) {
			Object owner = ((Anchor) it.next()).getOwner();
			if (owner != edge.source() && owner != edge.target())
				return false;
		}
		if (from.getDirection() != null && d == from.getDirection().opposite())
			return false;
		if (from.getPrevious() == null && pass.sourceDirection != null && d != pass.sourceDirection)
			return false;
		return !targets.contains(next) || (pass.targetDirection == null || d == pass.targetDirection)
				&& (pass.targetPoint == null || contains(next, pass.targetPoint));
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
