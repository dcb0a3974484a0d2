package app.layout.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.PointList;
import y.geom.Point;
import y.geom.Point2D2;
import y.layout.LayoutGraph;

/**
 * A stage that lays out parallel edges side by side after its own step, apply, when it is active
 * and matches the graph. Edges between the same two nodes (in the same direction, where
 * directions count) form a group; only the edges marked under LayoutData.SELECTED_EDGES_KEY take
 * part, when marks are given. The master of a group, the first marked under
 * LayoutData.MASTER_EDGES_KEY or else the first, keeps its path; the others follow it, moved
 * sideways by one line distance after another, alternately left and right of it.
 */
public abstract class Boundary extends y.layout.Boundary {
	private LayoutData layoutData;

	protected abstract void apply(LayoutGraph graph);

	protected abstract boolean matches(LayoutGraph graph);

	// fresh settings for the next run
	public void prepare() {
		layoutData = new LayoutData();
	}

	public Object getLayoutData() {
		return layoutData;
	}

	public void setActive(boolean active) {
		setStageEnabled(active);
	}

	public boolean canLayoutCore(LayoutGraph graph) {
		return isStageEnabled() && layoutData != null && matches(graph);
	}

	public void doLayoutCore(LayoutGraph graph) {
		apply(graph);
		DataMap selected = graph.getDataProvider(LayoutData.SELECTED_EDGES_KEY);
		// Insertion order keeps the groups in the order their first edge appears; list keys
		// compare by their nodes.
		LinkedHashMap groups = new LinkedHashMap();
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			// Self-loops never join a group; where marks are given, unmarked edges keep their
			// paths.
			if (e.source() == e.target() || selected != null && !selected.getBool(e))
				continue;
			// When direction is ignored, the lower node index comes first, so edges running both
			// ways share a key.
			boolean forward = layoutData.isConsiderDirection() || e.source().index() < e.target().index();
			List key = forward ? Arrays.asList(e.source(), e.target()) : Arrays.asList(e.target(), e.source());
			List group = (List) groups.get(key);
			if (group == null)
				groups.put(key, group = new ArrayList());
			group.add(e);
		}
		for (Iterator it = groups.values().iterator(); it.hasNext();) {
			List group = (List) it.next();
			// A lone edge keeps its path.
			if (group.size() > 1)
				layOut(graph, group, graph.getDataProvider(LayoutData.MASTER_EDGES_KEY));
		}
	}

	private void layOut(LayoutGraph graph, List group, DataMap masters) {
		Edge master = (Edge) group.get(0);
		for (Iterator it = group.iterator(); it.hasNext();) {
			Edge e = (Edge) it.next();
			if (masters != null && masters.getBool(e)) {
				master = e;
				break;
			}
		}
		Point[] path = graph.getPath(master).toPointArray();
		Point first = path[0], last = path[path.length - 1];
		double length = Math.hypot(last.x - first.x, last.y - first.y);
		// Ends in one place give no direction to offset along, so the whole group is left
		// unchanged.
		if (length == 0)
			return;
		// the master's points without repeats, and the unit direction of each of its segments
		ArrayList kept = new ArrayList();
		for (int i = 0; i < path.length; i++)
			if (i == 0 || !path[i].equals(path[i - 1]))
				kept.add(path[i]);
		path = (Point[]) kept.toArray(new Point[0]);
		// Dropping repeats keeps every segment length above zero for the divisions below; since
		// the ends differ, n is at least 1.
		int n = path.length - 1;
		double[] ux = new double[n], uy = new double[n];
		for (int i = 0; i < n; i++) {
			double l = Math.hypot(path[i + 1].x - path[i].x, path[i + 1].y - path[i].y);
			ux[i] = (path[i + 1].x - path[i].x) / l;
			uy[i] = (path[i + 1].y - path[i].y) / l;
		}
		int sides = group.size() / 2;
		double distance = layoutData.getLineDistance();
		if (layoutData.isAdaptiveLineDistance()) {
			// the outermost line stays within the narrower side of either end node
			double room = Math.min(Math.min(graph.getWidth(master.source()), graph.getHeight(master.source())),
					Math.min(graph.getWidth(master.target()), graph.getHeight(master.target())));
			// Example: an end node 30 wide at its narrowest and five edges (sides 2) cap the
			// distance at 7.5.
			distance = Math.min(distance, room / 2 / sides);
		}
		int k = 0;
		for (Iterator it = group.iterator(); it.hasNext();) {
			Edge e = (Edge) it.next();
			if (e == master)
				continue;
			k++;
			// Followers go +1, -1, +2, -2 times the distance in turn, from integer division;
			// merged edges lie on the master.
			double offset = layoutData.isMergeEdges() ? 0 : (k % 2 == 1 ? 1 : -1) * ((k + 1) / 2) * distance;
			PointList points = new PointList();
			if (layoutData.isJoinsEnds())
				points.add(first);
			for (int i = 0; i <= n; i++) {
				// each segment moves by the offset along its own normal; a point moves to where the
				// moved lines of the segments before (a) and after (b) it meet, an end of the copy
				// also along its segment by the join distance
				int a = Math.max(i - 1, 0), b = Math.min(i, n - 1);
				double along = !layoutData.isJoinsEnds() ? 0
						: i == 0 ? layoutData.getJoinDistance() : i == n ? -layoutData.getJoinDistance() : 0;
				// Example: where the segments before and after run the same way, the point moves
				// by the offset along (-uy, ux); at a right angle scale equals the offset, giving
				// the corner of both moved lines.
				double scale = offset / (1 + ux[a] * ux[b] + uy[a] * uy[b]);
				points.add(new Point2D2(path[i].x + ux[b] * along - (uy[a] + uy[b]) * scale,
						path[i].y + uy[b] * along + (ux[a] + ux[b]) * scale));
			}
			if (layoutData.isJoinsEnds())
				points.add(last);
			// A follower running against the master gets its points reversed, so they start at its
			// own source.
			if (e.source() != master.source())
				points.reverse();
			graph.setPath(e, points);
		}
	}
}
