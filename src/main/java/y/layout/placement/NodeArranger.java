package y.layout.placement;

import java.util.ArrayList;
import java.util.Iterator;

import y.base.DataMap;
import y.base.Node;
import y.base.NodeCursor;
import y.geom.Offset;
import y.geom.Point2D;
import y.layout.LayoutGraph;
import y.layout.Layouter;

/**
 * Moves nodes off the nodes they overlap. In each of its iterations every node it may move that
 * overlaps another goes to the nearest place, just beside one of the nodes it overlaps, where it
 * overlaps no node, or failing that overlaps the fewest. The scope tells which nodes it may move:
 * with SCOPE_AFFECTED those marked under AFFECTED_NODES_KEY, otherwise all. The mode tells what
 * nearest means: with MODE_PREFERRED nearest to the node's preferred location (getPreferredLocation,
 * its own where it has none), otherwise nearest to where it is. It stops once it has taken the
 * longest time it may take.
 */
public class NodeArranger implements Layouter {
	// node -> true for a node the arranger may move
	public static final Object AFFECTED_NODES_KEY = "y.layout.placement.NodeArranger.AFFECTED_NODES";
	public static final byte MODE_PREFERRED = 0;
	public static final byte SCOPE_AFFECTED = 3;

	/**
	 * With the defaults (MODE_PREFERRED, SCOPE_AFFECTED), no node moves unless an
	 * AFFECTED_NODES_KEY map marks it.
	 */
	private byte mode = MODE_PREFERRED, scope = SCOPE_AFFECTED;
	private long maximumDuration = Long.MAX_VALUE;
	/**
	 * One iteration by default; 0 or less moves nothing.
	 */
	private int iterations = 1;

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setScope(byte scope) {
		this.scope = scope;
	}

	public void setMaximumDuration(long duration) {
		maximumDuration = duration;
	}

	public void setIterations(int iterations) {
		this.iterations = iterations;
	}

	// the upper left corner the node would like to have, null for none
	protected Point2D getPreferredLocation(Node node) {
		return null;
	}

	public boolean canLayout(LayoutGraph graph) {
		return true;
	}

	public void doLayout(LayoutGraph graph) {
		long start = System.currentTimeMillis();
		DataMap affected = graph.getDataProvider(AFFECTED_NODES_KEY);
		ArrayList movable = new ArrayList();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
			if (scope != SCOPE_AFFECTED || affected != null && affected.getBool(nc.node()))
				movable.add(nc.node());
		// The time is checked only before each iteration, so a running iteration always finishes
		// and a run may last longer than the maximum.
		for (int i = 0; i < iterations && System.currentTimeMillis() - start < maximumDuration; i++)
			for (Iterator it = movable.iterator(); it.hasNext();)
				place(graph, (Node) it.next());
	}

	private void place(LayoutGraph graph, Node node) {
		Offset box = graph.getBounds(node);
		ArrayList hit = overlapped(graph, node, box);
		// A node that overlaps nothing keeps its place.
		if (hit.isEmpty())
			return;
		Point2D preferred = mode == MODE_PREFERRED ? getPreferredLocation(node) : null;
		// Without a preferred location, or under any other mode, distance is measured from the
		// node's own corner.
		Point2D aim = preferred != null ? preferred : new Point2D(box.x, box.y);
		Offset best = null;
		int bestHits = 0;
		double bestDistance = 0;
		for (Iterator it = hit.iterator(); it.hasNext();) {
			Offset o = graph.getBounds(it.next());
			// Four candidates per overlapped node, touching its left, right, top and bottom side,
			// each keeping the other coordinate. A box 20 wide against a node at x=60, 30 wide,
			// gives x=40 on the left and x=90 on the right.
			double[][] places = {{o.x - box.width, box.y}, {o.x + o.width, box.y}, {box.x, o.y - box.height},
					{box.x, o.y + o.height}};
			for (int k = 0; k < places.length; k++) {
				Offset place = new Offset(places[k][0], places[k][1], box.width, box.height);
				int hits = overlapped(graph, node, place).size();
				// Manhattan distance: from (0,0) to (30,40) it is 70.
				double distance = Math.abs(place.x - aim.x) + Math.abs(place.y - aim.y);
				// Fewest overlaps first, then shortest distance; on a full tie the candidate found
				// first is kept.
				if (best == null || hits < bestHits || hits == bestHits && distance < bestDistance) {
					best = place;
					bestHits = hits;
					bestDistance = distance;
				}
			}
		}
		// best is never null, since hit is not empty. The node moves at once, so nodes placed
		// later in the same iteration see its new place.
		graph.setLocation(node, best.x, best.y);
	}

	// the nodes other than the node whose boxes share inner points with the box
	private static ArrayList overlapped(LayoutGraph graph, Node node, Offset box) {
		ArrayList result = new ArrayList();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			// Each call scans all nodes, so placing a node takes up to four scans per overlapped
			// node.
			if (nc.node() != node && Offset.intersects(graph.getBounds(nc.node()), box))
				result.add(nc.node());
		}
		return result;
	}
}
