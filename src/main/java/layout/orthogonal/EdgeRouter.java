/*
 * Lays out the self loops of a LayoutGraph as orthogonal polylines around their node. The
 * constructor gathers every self loop. assignSlots groups the loops per source node into
 * NodeSlots, registers each free end with a same-side, right or left track, and keeps each node's
 * list sorted by SlotComparator. applyBends then visits every node that has slots and picks
 * endpoints on the tracks, or keeps fixed port positions. It appends bends that step out from the
 * node, turn corners and come back. Both steps read ports through getSourcePort and getTargetPort,
 * and classify a loop by the quarter turns from its source side to its target side.
 */
package layout.orthogonal;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import y.base.Cursor;
import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.EdgeList;
import y.base.ListCell;
import y.base.Node;
import y.base.PointList;
import y.geom.Point2D2;
import y.layout.Bends;
import y.layout.LayoutGraph;
import y.layout.LayoutKeys;
import y.layout.PortConstraint;
import y.util.DoubleUtils;

/**
 * Routes self loops orthogonally.
 * Start points, end points and bends realize the topology
 * represented by the node slots assigned via assignSlots() before.
 */
class EdgeRouter
{
	private LayoutGraph graph;
	/**
	 * Holds only the self loops found when the router was built; edges added to the graph later
	 * are not picked up.
	 */
	private EdgeList edges;
	/**
	 * Maps each node to its PortGrid.NodeSlots; entries are created lazily by getNodeSlots.
	 */
	private Map nodeSlots;
	private PortGrid grid;
	private double spacing = 20;
	private Comparator comparator = new SlotComparator();
	/**
	 * Outward unit step for each side index: 0 toward negative y, 1 toward positive x, 2 toward
	 * positive y, 3 toward negative x. Odd indices therefore move horizontally and even ones
	 * vertically.
	 */
	private static final double[] dirX = {0, 1, 0, -1};
	private static final double[] dirY = {-1, 0, 1, 0};

	public EdgeRouter(LayoutGraph graph, PortGrid grid) {
		this.grid = grid;
		this.graph = graph;
		edges = new EdgeList();
		nodeSlots = new HashMap();
		// Scans all edges once and keeps only self loops, the only edges this router touches.
		EdgeCursor ec = graph.edges();
		while (ec.ok()) {
			if (ec.edge().isSelfLoop()) {
				edges.addEdge(ec.edge());
			}
			ec.next();
		}
	}

	public void setSpacing(double spacing) {
		this.spacing = spacing;
	}

	public boolean hasEdges() {
		return edges.size() > 0;
	}

	/*
	 * Clears the bends of all collected edges.
	 */
	public void clearBends() {
		ListCell lc = edges.firstCell();
		while (lc != null) {
			graph.clearBends((Edge) lc.value());
			lc = lc.next();
		}
	}

	/*
	 * Resets every collected edge and clears its points.
	 */
	public void resetEdges() {
		ListCell lc = edges.firstCell();
		while (lc != null) {
			graph.resetEdge((Edge) lc.value());
			graph.getBends(lc.value()).clearPoints();
			lc = lc.next();
		}
	}

	/**
	 * Applies the slot assignments to the edges of every node that has slots.
	 */
	public void applyBends() {
		Cursor nc = graph.nodes();
		while (nc.ok()) {
			Node node = nc.node();
			// Only nodes whose slots already exist are routed; unlike getNodeSlots, hasNodeSlots
			// never creates them.
			if (hasNodeSlots(node)) {
				PortGrid.NodeSlots ns = getNodeSlots(node);
				ns.setNodeLayout(graph.getNodeLayout((Object) node)); // prepare the node slots
				ns.prepare();
				PointList pl = new PointList();
				// Edges are visited in the order assignSlots sorted them, so each track's
				// nextOffset results are handed out in that order.
				ListCell lc = ns.edges.firstCell();
				while (lc != null) {
					Edge edge = (Edge) lc.value();
					pl.clear();
					PortConstraint spc = getSourcePort(edge);
					PortConstraint tpc = getTargetPort(edge);
					// A missing side defaults to index 2 for the source and 0 for the target,
					// which point in opposite directions.
					int ss = PortGrid.sideIndex(spc.getSide(), 2); // source side
					int ts = PortGrid.sideIndex(tpc.getSide(), 0); // target side
					Point2D2 src = null;
					Point2D2 tgt = null;
					Point2D2 p1 = null, p2 = null;
					// Counts clockwise quarter turns, kept in 0..3 by adding 4 and masking. For
					// example, source 3 and target 0 give (4+0-3)&3 = 1, a right bend, and source
					// 0 and target 3 give 7&3 = 3, a left bend.
					int r = (4 + ts - ss) & 3; // turn from source side to target side
					// A fixed port keeps its coordinate along the side, but its other coordinate
					// is snapped onto the same-side track. On odd sides that track supplies x, and
					// on even sides it supplies y.
					if (spc.isFixed()) {   // always use given endpoint for fixed ports.
						src = graph.getSourcePointAbs(edge);
						if ((ss & 1) == 1) {   // use source port vertical position
							src = new Point2D2(ns.getSameSideTrack(ss).x, src.y);
						} else {               // use source port horizontal position
							src = new Point2D2(src.x, ns.getSameSideTrack(ss).y);
						}
					}
					else {
						// A free source end sits on the track its turn selects, matching the track
						// assignSlots registered it with; opposite loops share the right track
						// with right bends.
						switch (r) {
							case 2:
							case 1: {
								PortGrid.Track track = ns.getRightTrack(ss);
								double coord = track.getCoordinate();
								src = track.getPoint(coord, 0);
							}
							break;
							case 0: {
								PortGrid.Track track = ns.getSameSideTrack(ss);
								double coord = track.getCoordinate();
								src = track.getPoint(coord, 0);
							}
							break;
							case 3: {
								PortGrid.Track track = ns.getLeftTrack(ss);
								double coord = track.getCoordinate();
								src = track.getPoint(coord, 0);
							}
							break;
						}
						// Only free ends are written back to the graph; a fixed end keeps its
						// stored point even though src was snapped for routing.
						graph.setSourcePointAbs(edge, src);
					}
					if (tpc.isFixed()) {
						tgt = graph.getTargetPointAbs(edge);
						if ((ts & 1) == 1) { // use target port vertical position
							tgt = new Point2D2(ns.getSameSideTrack(ts).x, tgt.y);
						} else { // use target port horizontal position
							tgt = new Point2D2(tgt.x, ns.getSameSideTrack(ts).y);
						}
					} else {
						// Target tracks mirror the source choice: right bends and opposite loops
						// arrive on the left track of the target side, and left bends arrive on
						// the right track.
						switch (r) {
							case 1:
							case 2: {
								PortGrid.Track track = ns.getLeftTrack(ts);
								double coord = track.getCoordinate();
								tgt = track.getPoint(coord, 0);
							}
							break;
							case 3: {
								PortGrid.Track track = ns.getRightTrack(ts);
								double coord = track.getCoordinate();
								tgt = track.getPoint(coord, 0);
							}
							break;
							case 0: {
								PortGrid.Track track = ns.getSameSideTrack(ts);
								double coord = track.getCoordinate();
								tgt = track.getPoint(coord, 0);
							}
							break;
						}
						graph.setTargetPointAbs(edge, tgt);
					}
					// p1 and p2 step out from the endpoints by a track offset in their side's
					// outward direction; each case adds the corners between them.
					switch (r) {
						case 0: { // same side
							double pos;
							PortGrid.Track track = ns.getSameSideTrack(ss);
							// Both ends use the same offset, so the outer segment of a same-side
							// loop runs parallel to the side.
							pos = track.nextOffset();
							track.setOffset(pos);
							p1 = new Point2D2(src.x + pos * dirX[ss], src.y + pos * dirY[ss]);
							p2 = new Point2D2(tgt.x + pos * dirX[ts], tgt.y + pos * dirY[ts]);
						}
						break;
						case 1: { // right bend
							double pos;
							pos = ns.getRightTrack(ss).nextOffset();
							p1 = new Point2D2(src.x + pos * dirX[ss], src.y + pos * dirY[ss]);
							pos = ns.getLeftTrack(ts).nextOffset();
							p2 = new Point2D2(tgt.x + pos * dirX[ts], tgt.y + pos * dirY[ts]);
							// An even source side leaves vertically, so the corner takes p1's y
							// and p2's x. For example, p1 (10, -5) and p2 (25, 8) give the corner
							// (25, -5), which joins them with one horizontal and one vertical
							// segment.
							if ((ss & 1) == 0) {
								pl.add(new Point2D2(p2.x, p1.y));
							} else {
								pl.add(new Point2D2(p1.x, p2.y));
							}
						}
						break;
						case 2: { // opposite
							double pos;
							PortGrid.Track track;
							// The loop detours past the side one step clockwise from the source,
							// at the distance getSideOffset returns, with two corners on that
							// line.
							int as = (ss + 1) & 3;
							pos = ns.getRightTrack(ss).nextOffset();
							p1 = new Point2D2(src.x + pos * dirX[ss], src.y + pos * dirY[ss]);
							pos = ns.getLeftTrack(ts).nextOffset();
							p2 = new Point2D2(tgt.x + pos * dirX[ts], tgt.y + pos * dirY[ts]);
							track = ns.getLeftTrack(as);
							pos = ns.getSideOffset(as);
							// An even detour side is passed by a horizontal line at y, and an odd
							// one by a vertical line at x.
							if ((as & 1) == 0) {
								double y = track.getY(0, pos);
								pl.add(new Point2D2(p1.x, y));
								pl.add(new Point2D2(p2.x, y));
							} else {
								double x = track.getX(0, pos);
								pl.add(new Point2D2(x, p1.y));
								pl.add(new Point2D2(x, p2.y));
							}
						}
						break;
						case 3: { // left bend
							double pos;
							pos = ns.getLeftTrack(ss).nextOffset();
							p1 = new Point2D2(src.x + pos * dirX[ss], src.y + pos * dirY[ss]);
							pos = ns.getRightTrack(ts).nextOffset();
							p2 = new Point2D2(tgt.x + pos * dirX[ts], tgt.y + pos * dirY[ts]);
							if ((ss & 1) == 0) {
								pl.add(new Point2D2(p2.x, p1.y));
							} else {
								pl.add(new Point2D2(p1.x, p2.y));
							}
						}
						break;
					}
					// The finished bend list runs p1, then the corners, then p2, so the polyline
					// is src, p1, corners, p2, tgt.
					pl.addFirst(p1);
					pl.addLast(p2);
					// Points are appended after any bends the edge already has.
					Bends bl = graph.getBends(edge);
					ListCell lc2 = pl.firstCell();
					while (lc2 != null) {
						Point2D2 output = (Point2D2) lc2.value();
						bl.addPoint(output.x, output.y);
						lc2 = lc2.next();
					}
					lc = lc.next();
				}
			}
			nc.next();
		}
	}

	/**
	 * Drops every reference; methods that read the graph or lists throw NullPointerException
	 * afterwards.
	 */
	public void dispose() {
		graph = null;
		edges = null;
		nodeSlots = null;
		grid = null;
	}

	/**
	 * Creates slots from the node's layout on the first request and caches them, so later calls
	 * return the same instance.
	 */
	public PortGrid.NodeSlots getNodeSlots(Node node) {
		PortGrid.NodeSlots ns = (PortGrid.NodeSlots) nodeSlots.get(node);
		if (ns == null) {
			ns = new PortGrid.NodeSlots(graph.getNodeLayout((Object) node));
			nodeSlots.put(node, ns);
		}
		return ns;
	}

	public boolean hasNodeSlots(Node node) {
		return nodeSlots.containsKey(node);
	}

	/*
	 * Assigns every edge to the tracks of its source node's slots
	 * and sorts the edges of that node.
	 */
	public void assignSlots() {
		ListCell lc = edges.firstCell();
		while (lc != null) {
			Edge edge = (Edge) lc.value();
			// Source and target of a self loop are the same node, so that node's slots hold both
			// ends.
			PortGrid.NodeSlots sourceNodeSlots = getNodeSlots(edge.source());
			sourceNodeSlots.edges.add(edge);
			PortConstraint spc = getSourcePort(edge);
			PortConstraint tpc = getTargetPort(edge);
			boolean sd = !spc.isFixed();
			boolean td = !tpc.isFixed();
			int ss = PortGrid.sideIndex(spc.getSide(), 2);
			int ts = PortGrid.sideIndex(tpc.getSide(), 0);
			// Fixed ends get no track; an edge with both ends fixed is only added to the node's
			// edge list.
			if (sd || td) {
				int r = (4 + ts - ss) & 3;  // turn from source side to target side
				if (sd) {
					switch (r) {
						case 0: // same side
							sourceNodeSlots.getSameSideTrack(ss).edges.add(edge);
							break;
						case 1: // right bend
							sourceNodeSlots.getRightTrack(ss).edges.add(edge);
							break;
						case 2: // opposite
							sourceNodeSlots.getRightTrack(ss).edges.add(edge);
							break;
						case 3: // left bend
							sourceNodeSlots.getLeftTrack(ss).edges.add(edge);
							break;
					}
				}
				if (td) {
					switch (r) {
						case 0: // same side
							sourceNodeSlots.getSameSideTrack(ts).edges.add(edge);
							break;
						case 1: // right bend
							sourceNodeSlots.getLeftTrack(ts).edges.add(edge);
							break;
						case 2: // opposite
							sourceNodeSlots.getLeftTrack(ts).edges.add(edge);
							break;
						case 3: // left bend
							sourceNodeSlots.getRightTrack(ts).edges.add(edge);
							break;
					}
				}
			}
			// The list is sorted after each insertion, so it is in SlotComparator order once the
			// loop ends.
			sourceNodeSlots.edges.sort(comparator);
			lc = lc.next();
		}
	}

	/**
	 * Walks the node's edges in list order and calls nextOffset on the same tracks applyBends
	 * draws from for each turn. For opposite loops it also calls getSideOffset on the clockwise
	 * neighbour side; the returned values are not kept here.
	 */
	public void assignOffsets(Node node) {
		PortGrid.NodeSlots sourceNodeSlots = getNodeSlots(node);
		ListCell lc = sourceNodeSlots.edges.firstCell();
		while (lc != null) {
			Edge edge = (Edge) lc.value();
			PortConstraint spc = getSourcePort(edge);
			PortConstraint tpc = getTargetPort(edge);
			int ss = PortGrid.sideIndex(spc.getSide(), 2);
			int ts = PortGrid.sideIndex(tpc.getSide(), 0);
			int r = (4 + ts - ss) & 3;  // turn from source side to target side
			switch (r) {
				case 0: // same side
					sourceNodeSlots.getSameSideTrack(ss).nextOffset();
					break;
				case 1: // right bend
					sourceNodeSlots.getRightTrack(ss).nextOffset();
					sourceNodeSlots.getLeftTrack(ts).nextOffset();
					break;
				case 2: // opposite
					sourceNodeSlots.getRightTrack(ss).nextOffset();
					sourceNodeSlots.getSideOffset((ss+1) & 3);
					sourceNodeSlots.getLeftTrack(ts).nextOffset();
					break;
				case 3: // left bend
					sourceNodeSlots.getLeftTrack(ss).nextOffset();
					sourceNodeSlots.getRightTrack(ts).nextOffset();
					break;
			}
			lc = lc.next();
		}
	}

	/*
	 * Returns the source port constraint of the edge; without a usable one,
	 * derives it from the constraint stored under the target key.
	 */
	PortConstraint getSourcePort(Edge edge) {
		DataMap dm = graph.getDataMap(LayoutKeys.SOURCE_PORT_KEY);
		PortConstraint spc = null;
		if (dm != null) {
			spc = (PortConstraint) dm.get(edge);
		}
		// A missing or ANY source constraint is replaced by a new constraint chosen from the side
		// of the stored target constraint.
		if ((spc == null) || spc.isAny()) {
			dm = graph.getDataMap(LayoutKeys.TARGET_PORT_KEY);
			if (dm == null) {
				// The same constant is returned when no target map exists and when the target
				// constraint is missing or ANY.
				return PortConstraint.create((byte) 1);
			}
			PortConstraint tpc = (PortConstraint) dm.get(edge);
			if ((tpc == null) || tpc.isAny()) {
				return PortConstraint.create((byte) 1);
			}
			if (tpc.isAtWest()) {
				return PortConstraint.create((byte) 8);
			} else if (tpc.isAtEast()) {
				return PortConstraint.create((byte) 1);
			} else if (tpc.isAtSouth()) {
				return PortConstraint.create((byte) 4);
			} else if (tpc.isAtNorth()) {
				return PortConstraint.create((byte) 2);
			}
		}
		return spc;
	}

	/*
	 * Returns the target port constraint of the edge; without a usable one,
	 * derives it from the constraint stored under the source key.
	 */
	PortConstraint getTargetPort(Edge edge) {
		DataMap dm = graph.getDataMap(LayoutKeys.TARGET_PORT_KEY);
		PortConstraint tpc = null;
		if (dm != null) {
			tpc = (PortConstraint) dm.get(edge);
		}
		// Mirrors getSourcePort: a missing or ANY target constraint is derived from the side of
		// the stored source constraint.
		if ((tpc == null) || tpc.isAny()) {
			dm = graph.getDataMap(LayoutKeys.SOURCE_PORT_KEY);
			if (dm == null) {
				return PortConstraint.create((byte) 8);
			}
			PortConstraint spc = (PortConstraint) dm.get(edge);
			if ((spc == null) || spc.isAny()) {
				return PortConstraint.create((byte) 8);
			}
			if (spc.isAtWest()) {
				return PortConstraint.create((byte) 8);
			} else if (spc.isAtEast()) {
				return PortConstraint.create((byte) 1);
			} else if (spc.isAtSouth()) {
				return PortConstraint.create((byte) 4);
			} else if (spc.isAtNorth()) {
				return PortConstraint.create((byte) 2);
			}
		}
		return tpc;
	}

	public void setMargin(double margin) {
		this.margin = margin;
	}

	private double margin;

	/**
	 * Orders a node's self loops. Every non-opposite loop comes before every opposite one,
	 * non-opposite loops go by ascending source side, and opposite loops go by descending smaller
	 * side index.
	 */
	final class SlotComparator implements Comparator {
		/**
		 * Only turn 2, the opposite case, ranks 1, so opposite loops sort after the rest.
		 */
		int[] sideRank = {0, 0, 1, 0};  // rank per turn from source side to target side

		public int compare(Object o1, Object o2) {
			PortConstraint spc1 = getSourcePort((Edge) o1);
			PortConstraint spc2 = getSourcePort((Edge) o2);
			PortConstraint tpc1 = getTargetPort((Edge) o1);
			PortConstraint tpc2 = getTargetPort((Edge) o2);
			int ss1 = PortGrid.sideIndex(spc1.getSide(), 2); // source side
			int ss2 = PortGrid.sideIndex(spc2.getSide(), 2); // source side
			int ts1 = PortGrid.sideIndex(tpc1.getSide(), 0); // target side
			int ts2 = PortGrid.sideIndex(tpc2.getSide(), 0); // target side
			int r1 = (4 + ts1 - ss1) & 3; // turn from source side to target side
			int r2 = (4 + ts2 - ss2) & 3; // turn from source side to target side
			// For example, loops 1→3 and 0→2 have minima 1 and 0; compare(0, 1) is negative, so
			// the 1→3 loop comes first.
			if (r1 == 2 && r2 == 2) { // both edges lead to the opposite side
				int v2 = Math.min(ss2, ts2);
				int v1 = Math.min(ss1, ts1);
				return DoubleUtils.compare(v2, v1);
			}
			int rr1 = sideRank[r1];
			int rr2 = sideRank[r2];
			// Equal ranks here mean both loops are non-opposite, since two opposite loops already
			// returned above; ties fall back to the source side index.
			if (rr1 == rr2) {
					return DoubleUtils.compare(ss1, ss2);
			}
			return DoubleUtils.compare(rr1, rr2);
		}
	}

}
