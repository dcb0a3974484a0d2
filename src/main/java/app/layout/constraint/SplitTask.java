package app.layout.constraint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lets the routes of grouped edges share their steps from an index on: the routes whose step at
 * the index enters the same cell in the same direction through overlapping borders form a
 * subgroup, whose steps there are narrowed to the common part of their borders (where it holds a
 * line of the boundary, if any); each subgroup goes on as a task at the next index.
 */
class SplitTask {
	private final List routes;
	private final int index;
	private final Boundary boundary;

	SplitTask(List routes, int index, Boundary boundary) {
		this.routes = routes;
		this.index = index;
		this.boundary = boundary;
	}

	// the tasks of the subgroups
	y.b.db result() {
		y.b.db tasks = new y.b.db();
		ArrayList left = new ArrayList();
		for (Iterator it = routes.iterator(); it.hasNext();) {
			cd route = (cd) it.next();
			// Routes with no step at the index have nothing more to share and drop out.
			if (route != null && route.b.d() > index)
				left.add(route);
		}
		while (!left.isEmpty()) {
			// The first remaining route seeds each subgroup, so the list order decides which
			// routes gather.
			EdgeSegment step = ((cd) left.get(0)).b.b(index);
			ArrayList group = new ArrayList();
			group.add(left.remove(0));
			Interval common = step.getInterval();
			for (Iterator it = left.iterator(); it.hasNext();) {
				cd other = (cd) it.next();
				EdgeSegment s = other.b.b(index);
				// Same cell and direction, and either both without an interval or with overlapping
				// ones.
				if (s.getCell() == step.getCell() && s.getDirection() == step.getDirection()
						&& (common == null ? s.getInterval() == null
								: s.getInterval() != null && common.overlaps(s.getInterval()))) {
					group.add(other);
					it.remove();
					// The common part narrows with each member, on the seed's line: 0..10 and
					// 4..12 give 4..10.
					if (common != null)
						common = new fb(Math.max(common.getMin(), s.getInterval().getMin()),
								Math.min(common.getMax(), s.getInterval().getMax()), common.getPosition(),
								common.isVertical());
				}
			}
			// A route alone shares nothing and goes no further.
			if (group.size() < 2)
				continue;
			// The boundary is asked in non-strict mode; the grid's canSnap never refuses there.
			if (common != null && (boundary == null || boundary.canSnap(common, false)))
				for (Iterator it = group.iterator(); it.hasNext();)
					((cd) it.next()).b.b(index).setInterval(common);
			tasks.add(next(group, index + 1));
		}
		return tasks;
	}

	SplitTask next(List group, int index) {
		return new SplitTask(group, index, boundary);
	}
}
