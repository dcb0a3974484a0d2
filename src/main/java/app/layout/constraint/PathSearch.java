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
 * anchor. A step costs the distance between the centres of its two cells times the length cost,
 * the bend cost of the pass's settings where it turns, what crossing the obstacles of its cell
 * costs, the bend cost again where the runs of the paths found before leave the cell no room for
 * one more run that way at the spacing, and what the extensions (Flags) add; the estimate of the
 * rest is the distance from a cell's centre to the target's cells, and where the cluster
 * placement guides the pass through nodes, what the crossings still ahead cost. A state is a
 * cell entered in a direction, so that
 * turns can be charged. The listeners of the pass may add narrower pieces of a border, each tried
 * as a step of its own; the extensions may add segments to start from besides the source cells,
 * at their weight; a step may not move on the same way through pieces of border that do not meet.
 * Obstacles other than the ends block the way, except where a cost model priced them or the
 * pass's labeling guides the path through a node. A path found is kept in the pass's listeners,
 * its first and last cell list the nodes it left and entered, and each cell it runs through its
 * link, by the way it runs there (DataKeys). The search makes its segments as v and its
 * intervals as fb.
 */
class PathSearch {
	private static final Comparator ORDER = new Comparator() {
		public int compare(Object a, Object b) {
			EdgeSegment s = (EdgeSegment) a, t = (EdgeSegment) b;
			// of equal estimates, the one further on first
			int c = Double.compare(s.estimate, t.estimate);
			// Of equal estimates, the one with more cost spent has less left, so the search goes
			// deeper first.
			return c != 0 ? c : Double.compare(t.cost, s.cost);
		}
	};

	private final List penalties;

	PathSearch(List penalties) {
		this.penalties = penalties;
	}

	// the cheapest path for the pass, null if the target cannot be reached
	PathSegment findPath(LayoutPass pass) {
		return findPath(pass, null);
	}

	// the cheapest path for the pass whose first step does not move in the given direction (null:
	// any), null if the target cannot be reached
	PathSegment findPath(LayoutPass pass, Direction reference) {
		Partition partition = pass.math.getPartition();
		List sources = pass.getSourceCells();
		HashSet targets = new HashSet(pass.getTargetCells());
		// With no target cells the search returns at once: sourceCells is left as it was and no
		// extension is set up.
		if (targets.isEmpty())
			return null;
		// Only source cells holding sourcePoint, sides included, start the search. All source
		// cells, kept or not, are still barred from re-entry as `left`.
		pass.sourceCells = new ArrayList();
		for (Iterator it = sources.iterator(); it.hasNext();) {
			Cell c = (Cell) it.next();
			if (pass.sourcePoint == null || contains(c, pass.sourcePoint))
				pass.sourceCells.add(c);
		}
		for (Iterator it = penalties.iterator(); it.hasNext();)
			((Flags) it.next()).setup(pass);
		PathSegment path;
		try {
			path = search(pass, partition, sources, targets, reference);
		} finally {
			for (Iterator it = penalties.iterator(); it.hasNext();)
				((Flags) it.next()).detach(pass);
		}
		if (path != null) {
			pass.getListeners().found(pass.getEdge(), path);
			Link link = pass.getEdgeInfo();
			// The cells record the owners of the link's anchors, not the edge's nodes.
			path.getSegment(0).getCell().addTo(DataKeys.OUTGOING, link.getSource().getOwner());
			path.getSegment(path.getSegmentCount() - 1).getCell().addTo(DataKeys.INCOMING, link.getTarget().getOwner());
			for (int i = 1; i < path.getSegmentCount(); i++) {
				// Each step records the link in both cells it joins: column runs for vertical
				// steps, row runs for horizontal ones. crowding in later passes counts these.
				Object way = path.getSegment(i).getDirection().isVertical() ? DataKeys.COLUMN_RUNS : DataKeys.ROW_RUNS;
				path.getSegment(i - 1).getCell().addTo(way, link);
				path.getSegment(i).getCell().addTo(way, link);
			}
		}
		return path;
	}

	private PathSegment search(LayoutPass pass, Partition partition, List sources, HashSet targets, Direction reference) {
		Search search = new Search(pass, Node2.b(new ArrayList(targets)), reference);
		for (Iterator it = pass.sourceCells.iterator(); it.hasNext();) {
			v start = new v((Cell) it.next());
			search.made(start, (byte) 1);
			search.queue(start);
		}
		ArrayList offered = new ArrayList();
		for (Iterator it = penalties.iterator(); it.hasNext();)
			((Flags) it.next()).collectPendingSegments(offered);
		for (Iterator it = offered.iterator(); it.hasNext();) {
			EdgeSegment segment = (EdgeSegment) it.next();
			// An offered segment already marked active is not queued again.
			if (segment.isActive())
				continue;
			v start = v.of(segment);
			EdgeSegment before = start.getPrevious();
			// An offered segment with no previous one is queued unchecked. One with a previous
			// segment must pass the checks of an ordinary step.
			if (before != null && (crossing(pass, start.getCell()) == Double.POSITIVE_INFINITY
					|| !canEnter(pass, before, start.getCell(), start.getDirection(), reference)))
				continue;
			search.made(start, (byte) 0);
			search.queue(start);
		}
		// Source cells are never re-entered, so a path cannot loop back through its start.
		HashSet left = new HashSet(sources);
		while (!search.queue.isEmpty()) {
			PriorityQueue.QueueEntry entry = search.queue.first();
			search.queue.remove(entry);
			// Dropped from open, so a later, cheaper way into this state adds a new entry instead
			// of updating the one taken off.
			search.open.remove(entry.getData());
			v segment = (v) entry.getItem();
			// Tested when taken from the queue rather than when queued, so a cheaper way to a
			// target found later still wins.
			if (targets.contains(segment.getCell()))
				return path(segment);
			for (Iterator it = partition.getNeighbors(segment.getCell()).iterator(); it.hasNext();) {
				Cell next = (Cell) it.next();
				Direction d = RouteMath.directionTo(segment, next);
				if (left.contains(next))
					continue;
				fb border = (fb) RouteMath.commonInterval(segment.getCell(), next);
				ArrayList candidates = new ArrayList();
				candidates.add(border);
				// Iterates a copy, so listeners may change the listener list while collecting.
				for (Iterator l = new ArrayList(pass.getListeners().list).iterator(); l.hasNext();)
					((PenaltyListener) l.next()).collectCornerSegments(segment, next, border, candidates, pass);
				fb[] intervals = new fb[candidates.size()];
				// The whole border comes first, then the narrower pieces the listeners added.
				for (int i = 0; i < intervals.length; i++)
					intervals[i] = fb.of((Interval) candidates.get(i));
				search.tryStep(segment, next, d, intervals);
			}
		}
		return null;
	}

	/**
	 * The state of one search: the open queue, each state's open entry and the lowest cost it was
	 * reached at.
	 */
	private class Search {
		final LayoutPass pass;
		final Cell goal;
		final Direction reference;
		final double bendCost, lengthCost, nodeCost;
		final PriorityQueue queue = new PriorityQueue(1, ORDER);
		final HashMap open = new HashMap(), costs = new HashMap();

		Search(LayoutPass pass, Cell goal, Direction reference) {
			this.pass = pass;
			this.goal = goal;
			this.reference = reference;
			bendCost = pass.getSettings().getPenalties().getBendCost();
			lengthCost = pass.getSettings().getPenalties().lengthCost;
			nodeCost = pass.getSettings().getPenalties().s();
		}

		// tells the segment listeners of the pass of the new segment
		void made(v segment, byte status) {
			for (Iterator it = new ArrayList(pass.getListeners().segmentListeners).iterator(); it.hasNext();)
				((lb) it.next()).b(segment, pass, status);
		}

		// queues the segment where it is the cheapest way into its state yet
		void queue(v step) {
			// The goal is the box around all target cells, so the distance part never exceeds the
			// distance to the nearest target cell.
			step.estimate = step.cost + estimate(step.getCell(), goal) + pass.c().estimate(step.getCell(), nodeCost);
			// A state is cell and direction: entering the same cell another way is a state of its
			// own, so later turns are charged correctly. Lists compare by elements, so they serve
			// as map keys.
			Object state = Arrays.asList(step.getCell(), step.getDirection());
			Double best = (Double) costs.get(state);
			// A way of equal cost does not replace the first.
			if (best != null && best.doubleValue() <= step.cost)
				return;
			costs.put(state, Double.valueOf(step.cost));
			step.setActive(true);
			PriorityQueue.QueueEntry waiting = (PriorityQueue.QueueEntry) open.get(state);
			// Replaces the waiting entry's step with the cheaper one, keeping one entry per state.
			if (waiting != null)
				queue.update(waiting, step);
			else
				open.put(state, queue.add(step, state));
		}

		// the steps from the segment into the next cell across the intervals, each queued where it
		// may be taken
		void tryStep(v segment, Cell next, Direction d, fb[] intervals) {
			double crossing = crossing(pass, next);
			// Checked once for the neighbour, before any interval.
			if (crossing == Double.POSITIVE_INFINITY || !canEnter(pass, segment, next, d, reference))
				return;
			double crowded = crowding(pass, next, d) * bendCost;
			rd[] steps = new rd[intervals.length];
			double[] base = new double[intervals.length], extra = new double[intervals.length];
			for (int i = 0; i < intervals.length; i++) {
				Direction before = segment.getDirection();
				// The first value is 0 for a first step or a step on the same way through an
				// aligned piece, 2 on the same way through one not aligned, 1 backwards and 3 for
				// a turn.
				steps[i] = new rd(before == null ? 0 : before == d ? (segment.i().isAligned(intervals[i]) ? 0 : 2)
						: before == d.opposite() ? 1 : 3, d, crossing, intervals[i]);
				// Distance along the axes between centres times the length cost. Centres (10, 10)
				// and (40, 30) with length cost 2 give 2 * (30 + 20) = 100, plus the crossing
				// cost.
				base[i] = segment.cost + lengthCost * (Math.abs(next.getCenterX() - segment.getCell().getCenterX())
						+ Math.abs(next.getCenterY() - segment.getCell().getCenterY())) + crossing;
				// A first step pays no bend.
				if (before != null && before != d)
					base[i] += bendCost;
			}
			// Extensions may change steps, base and extra in place, for each interval, before any
			// step is built.
			for (Iterator p = penalties.iterator(); p.hasNext();)
				((Flags) p.next()).penalizeSegment(segment, next, intervals, steps, base, extra);
			for (int i = 0; i < intervals.length; i++) {
				// a step on the same way through a piece of border its run cannot cross
				if (steps[i].s() == 2)
					continue;
				v step = new v(next);
				step.setPrevious(segment);
				step.setInterval(intervals[i]);
				step.setDirection(d);
				step.step = steps[i];
				made(step, (byte) 1);
				// Crowding is charged once for each step, whichever interval it takes.
				step.cost = base[i] + extra[i] + crowded;
				for (Iterator p = penalties.iterator(); p.hasNext();)
					step.cost += ((Flags) p.next()).penaltyFor(step);
				// queue may still drop the step, after made has already reported it.
				queue(step);
			}
		}
	}

	// what entering the cell costs for the obstacles covering it other than the ends of the link
	// and, where the link is an end of the edge, the edge's end node and the port anchors at it:
	// their costs of crossing, or what crossing a node the labeling guides through costs; infinite
	// where one is not to be crossed
	private static double crossing(LayoutPass pass, Cell next) {
		Edge edge = pass.getEdge();
		Link link = pass.getEdgeInfo();
		double cost = 0;
		for (Iterator it = next.anchors.iterator(); it.hasNext();) {
			Anchor anchor = (Anchor) it.next();
			Object owner = anchor.getOwner();
			// The link's own ends never block or cost. Port anchors are let through only at the
			// edge's real ends.
			if (owner == link.getSource().getOwner() || owner == link.getTarget().getOwner()
					|| link.isSourceEnd() && isAt(pass, anchor, edge.source())
					|| link.isTargetEnd() && isAt(pass, anchor, edge.target()))
				continue;
			if (anchor.cost != Double.POSITIVE_INFINITY)
				cost += anchor.cost * (owner instanceof LabelBoxes.LabelBoxRecord ? ((LabelBoxes.LabelBoxRecord) owner).getCostFactor() : 1);
			else if (pass.c().lets(next, owner))
				cost += pass.c().crossingCost(pass.getSettings().getPenalties().s());
			else
				return Double.POSITIVE_INFINITY;
		}
		return cost;
	}

	// 1 where the runs other links take through the cell the way of the step leave no room for one
	// more at the spacing, else 0
	private static double crowding(LayoutPass pass, Cell next, Direction d) {
		List runs = (List) next.get(d.isVertical() ? DataKeys.COLUMN_RUNS : DataKeys.ROW_RUNS);
		// The pass's own link is left out once where it is listed.
		int others = runs == null ? 0 : runs.size() - (runs.contains(pass.getEdgeInfo()) ? 1 : 0);
		double room = d.isVertical() ? next.getMaxX() - next.getMinX() : next.getMaxY() - next.getMinY();
		// Room is measured across the way. Three other runs at spacing 10 need 30, so a cell 25
		// across counts as crowded.
		return others * pass.getSettings().getSpacing() > room ? 1 : 0;
	}

	// whether the anchor is the node's or one of a port at it (its centre in the node's box)
	private static boolean isAt(LayoutPass pass, Anchor anchor, Object node) {
		if (anchor.getOwner() == node)
			return true;
		if (!(anchor.getOwner() instanceof PortEndpointRouter.Marker))
			return false;
		Anchor box = pass.math.anchors.getAnchor(node);
		Offset b = anchor.getBounds();
		return box != null && box.getBounds().containsPoint(new Point2D(b.x + b.width / 2, b.y + b.height / 2));
	}

	// whether the step may enter the cell: it does not turn back or start the way it may not, and
	// it leaves the source and enters the target as the pass demands
	private static boolean canEnter(LayoutPass pass, EdgeSegment from, Cell next, Direction d, Direction reference) {
		// A step never reverses the direction it came in.
		if (from.getDirection() != null && d == from.getDirection().opposite())
			return false;
		// Only a first step must follow sourceDirection, where set, and may not move in the
		// reference direction.
		if (from.getPrevious() == null && (pass.sourceDirection != null && d != pass.sourceDirection || d == reference))
			return false;
		// Where pass.c(next) holds, the step must also match targetDirection and lie on
		// targetPoint, each only where set.
		return !pass.c(next) || (pass.targetDirection == null || d == pass.targetDirection)
				&& (pass.targetPoint == null || contains(next, pass.targetPoint));
	}

	private static boolean contains(Cell c, Point2D p) {
		// Sides are included, so a point on a shared side lies in both cells.
		return p.x >= c.getMinX() && p.x <= c.getMaxX() && p.y >= c.getMinY() && p.y <= c.getMaxY();
	}

	// the distance from the cell's centre to the box, along the axes
	private static double estimate(Cell c, Cell box) {
		double x = c.getCenterX(), y = c.getCenterY();
		// Centre (0, 0) and a box spanning x 10..20, y -5..5 give 10 + 0 = 10. A centre inside the
		// box gives 0.
		return Math.max(0, Math.max(box.getMinX() - x, x - box.getMaxX()))
				+ Math.max(0, Math.max(box.getMinY() - y, y - box.getMaxY()));
	}

	private static PathSegment path(EdgeSegment last) {
		ArrayList segments = new ArrayList();
		for (EdgeSegment s = last; s != null; s = s.getPrevious())
			segments.add(s);
		// Collected from the last segment back to the first, then reversed so the path runs from
		// source to target.
		Collections.reverse(segments);
		return new PathSegment(segments);
	}
}
