package graph.view;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import y.base.DataMap;
import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.geom.Point2D2;
import y.j.n;

/**
 * Snaps the points a gesture drags (bends and edge ends, each free on the axes of its
 * orientation: 1 x, 2 y, 3 both) to the lines of what stays: the x and y of other bends (bend
 * snapping), the lines of axis-parallel edge segments (segment snapping), node borders (node
 * snapping) and node centres (center snapping). A gesture is prepared with its start (the anchor)
 * and what it moves; pairs name the segments that move, results added to the controller constrain
 * the pointer (they may fix an axis, which then does not snap). Grid and size snapping are
 * switches for gestures with a grid or with sizes; the moves of points made here have neither.
 */
public class SnapLineController extends SnapContextBase {
	private boolean nodeSnapping, segmentSnapping, gridSnapping, bendSnapping, centerSnapping, sizeSnapping;
	/**
	 * anchor is null until prepare, and snap reads it, so prepare must follow initialize before
	 * the first snap.
	 */
	private Point2D2 anchor;
	private final ArrayList moving = new ArrayList();
	private final ArrayList constraints = new ArrayList();
	// the coordinates of the lines to snap to, as Doubles
	private final ArrayList xLines = new ArrayList(), yLines = new ArrayList();

	public SnapLineController(GraphContext view) {
		super(view);
	}

	public void setNodeSnapping(boolean nodeSnapping) {
		this.nodeSnapping = nodeSnapping;
	}

	public void setSegmentSnapping(boolean segmentSnapping) {
		this.segmentSnapping = segmentSnapping;
	}

	public void setGridSnapping(boolean gridSnapping) {
		this.gridSnapping = gridSnapping;
	}

	public void setBendSnapping(boolean bendSnapping) {
		this.bendSnapping = bendSnapping;
	}

	public void setCenterSnapping(boolean centerSnapping) {
		this.centerSnapping = centerSnapping;
	}

	public void setSizeSnapping(boolean sizeSnapping) {
		this.sizeSnapping = sizeSnapping;
	}

	// starts a gesture: what an earlier one moved and added goes
	public void initialize() {
		// super runs first so the shown lines are taken off the view before the state is cleared.
		super.initialize();
		anchor = null;
		moving.clear();
		constraints.clear();
		xLines.clear();
		yLines.clear();
	}

	/**
	 * Takes the start of the gesture and gathers the lines to snap to from what it does not move:
	 * the nodes, the bends (PathSnapPoints) and the edge ends (PortSnapPoints) given. Elements for
	 * which ignored gives true offer no lines.
	 */
	public void prepare(Point2D2 anchor, Collection movedNodes, Collection movedBends, Collection movedPorts, DataMap ignored) {
		this.anchor = anchor;
		setStartPoint(anchor);
		// This one set holds nodes, bends and Ports together; lookups use equals.
		HashSet moved = new HashSet(movedNodes);
		for (Iterator it = movedBends.iterator(); it.hasNext();)
			moved.add(((PathSnapPoint) it.next()).getBend());
		for (Iterator it = movedPorts.iterator(); it.hasNext();)
			moved.add(((PortSnapPoint) it.next()).port);
		GraphView graph = getContext().getGraphView();
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			Node v = nc.node();
			// ignored must not be null; it is asked for every node and edge.
			if (moved.contains(v) || ignored.getBool(v))
				continue;
			NodeRealizer r = graph.getNodeRealizer(v);
			if (nodeSnapping) {
				line(xLines, r.getX());
				line(xLines, r.getX() + r.getWidth());
				line(yLines, r.getY());
				line(yLines, r.getY() + r.getHeight());
			}
			if (centerSnapping) {
				line(xLines, r.getCenterX());
				line(yLines, r.getCenterY());
			}
		}
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			Edge e = ec.edge();
			if (ignored.getBool(e))
				continue;
			EdgeRealizer r = graph.getEdgeRealizer(e);
			// The path runs from the source point through the bends to the target point; i ==
			// bendCount stands for the target. For example, 2 bends give 3 segments.
			Point2D2 last = graph.getSourcePoint(e);
			boolean lastMoved = moved.contains(r.getSourcePort());
			for (int i = 0; i <= r.bendCount(); i++) {
				Point2D2 p = i < r.bendCount() ? r.getBend(i).getLocation() : graph.getTargetPoint(e);
				boolean pMoved = moved.contains(i < r.bendCount() ? (Object) r.getBend(i) : r.getTargetPort());
				// Only bends that stay offer their x and y; the edge's ends never offer bend
				// lines.
				if (bendSnapping && i < r.bendCount() && !pMoved) {
					line(xLines, p.x);
					line(yLines, p.y);
				}
				// A segment offers its line only when both its ends stay. A horizontal segment
				// gives a y line, a vertical one an x line, and a zero-length one gives both.
				if (segmentSnapping && !lastMoved && !pMoved) {
					if (p.y == last.y)
						line(yLines, p.y);
					if (p.x == last.x)
						line(xLines, p.x);
				}
				last = p;
				lastMoved = pMoved;
			}
		}
	}

	private static void line(ArrayList lines, double coordinate) {
		lines.add(Double.valueOf(coordinate));
	}

	// the points of the pair move with the gesture
	public void addPair(SnapPair pair) {
		// A point shared by two pairs, such as the common end of adjacent segments, is kept only
		// once.
		if (!moving.contains(pair.getFirst()))
			moving.add(pair.getFirst());
		if (!moving.contains(pair.getSecond()))
			moving.add(pair.getSecond());
	}

	// a result asked on each move whether it snaps the pointer and how it constrains it
	public void addResult(SnapResult result) {
		constraints.add(result);
	}

	/**
	 * The pointer moved to p: constrained by the added results, then snapped on each axis they
	 * leave free to the line that a moving point comes nearest (within the snap distance, in view
	 * pixels; its snap line shows on the view), then constrained again.
	 */
	public Point2D2 snap(Point2D2 p) {
		resetSnapResults();
		Point2D.Double cursor = new Point2D.Double(p.x, p.y);
		byte flags = constrain(cursor);
		Point2D2 at = new Point2D2(cursor.x, cursor.y);
		// Converts the pixel distance into world units. For example, 5 px at zoom 0.5 is 10.
		double radius = getSnapDistance() / getContext().getZoom();
		// The drag runs from the anchor to the constrained pointer and is applied to each point's
		// original location.
		double dx = at.x - anchor.x, dy = at.y - anchor.y;
		ArrayList results = new ArrayList();
		for (Iterator it = constraints.iterator(); it.hasNext();)
			add(results, (SnapResult) it.next(), at, flags);
		for (Iterator it = moving.iterator(); it.hasNext();) {
			SnapPoint sp = (SnapPoint) it.next();
			double x = sp.getMovedX(dx), y = sp.getMovedY(dy);
			// Each loop runs only on an axis the point may move along; a point with orientation 2
			// never snaps on x.
			for (int i = 0; (sp.orientation & 1) != 0 && i < xLines.size(); i++) {
				double d = ((Double) xLines.get(i)).doubleValue() - x;
				// Strict <, so a line exactly radius away does not snap. Weight is radius - |d|,
				// so nearer lines pull harder: radius 5 and d 1 give weight 4.
				if (Math.abs(d) < radius)
					add(results, SnapResult.create(radius - Math.abs(d),
							new SliderHandle(SliderHandle.VERTICAL, SliderHandle.NONE, new n(x + d, y), null, 1), true, at.x + d), at, flags);
			}
			for (int i = 0; (sp.orientation & 2) != 0 && i < yLines.size(); i++) {
				double d = ((Double) yLines.get(i)).doubleValue() - y;
				if (Math.abs(d) < radius)
					add(results, SnapResult.create(radius - Math.abs(d),
							new SliderHandle((byte) 0, SliderHandle.NONE, new n(x, y + d), null, 1), false, at.y + d), at, flags);
			}
		}
		y.j.Point2D snapped = applySnapResults(results, at);
		cursor.setLocation(snapped.x, snapped.y);
		// Constraining again keeps a snap from moving the pointer off an axis a result has fixed.
		constrain(cursor);
		return new Point2D2(cursor.x, cursor.y);
	}

	private void add(ArrayList results, SnapResult r, Point2D2 at, byte flags) {
		// A result on an axis the constraints fixed is dropped here.
		if (r.accepts(anchor, at, flags))
			results.add(r);
	}

	// lets each added result constrain the pointer; the axes they fixed
	private byte constrain(Point2D.Double cursor) {
		byte flags = 0;
		for (Iterator it = constraints.iterator(); it.hasNext();)
			flags |= ((SnapResult) it.next()).constrain(anchor, cursor, flags);
		return flags;
	}

	// takes the snap lines off the view
	public void clearSnapping() {
		resetSnapResults();
	}

	// ends the gesture
	public void cleanUp() {
		// Besides clearing the gesture state, the start point is dropped too.
		initialize();
		reset();
	}

	/**
	 * A point a gesture drags: it keeps its original location and moves by the drag on the axes
	 * of its orientation (1 x, 2 y, 3 both). Its keys tell what each coordinate follows: the drag
	 * (one key for all points) or, on a fixed axis, the point itself.
	 */
	public abstract static class SnapPoint {
		private static final Object DRAG = new Object();

		private final Point2D2 original;
		private final byte orientation;

		protected SnapPoint(Point2D2 original, byte orientation) {
			this.original = original;
			this.orientation = orientation;
		}

		public Point2D2 getOriginalLocation() {
			return original;
		}

		public Object getXKey() {
			// Points with the same key move together on that axis; on a fixed axis the point is
			// its own key.
			return (orientation & 1) != 0 ? DRAG : this;
		}

		public Object getYKey() {
			return (orientation & 2) != 0 ? DRAG : this;
		}

		// the coordinates after a drag by (dx, dy) from the start
		public double getMovedX(double dx) {
			// For example, original (10, 20), orientation 1 and drag (5, 7) give (15, 20).
			return (orientation & 1) != 0 ? original.x + dx : original.x;
		}

		public double getMovedY(double dy) {
			return (orientation & 2) != 0 ? original.y + dy : original.y;
		}

		// puts the point where a drag by (dx, dy) from the start takes it
		public abstract void moveBy(double dx, double dy);
	}

	// a bend that moves
	public static class PathSnapPoint extends SnapPoint {
		private final Bend bend;

		public PathSnapPoint(Bend bend, Point2D2 original, byte orientation) {
			super(original, orientation);
			this.bend = bend;
		}

		public Bend getBend() {
			return bend;
		}

		public void moveBy(double dx, double dy) {
			// The move is made from the original location, not added to the last one, so repeating
			// the same drag lands in the same place.
			bend.setLocation(getMovedX(dx), getMovedY(dy));
		}
	}

	// an end of an edge that moves
	public static class PortSnapPoint extends SnapPoint {
		final Port port;

		public PortSnapPoint(Port port, Point2D2 original, byte orientation) {
			super(original, orientation);
			this.port = port;
		}

		public void moveBy(double dx, double dy) {
			// The Port stores the point as an offset from its node's current centre.
			port.setLocation(getMovedX(dx), getMovedY(dy));
		}
	}

	// the two ends of a segment that moves
	public static class SnapPair {
		private final SnapPoint first, second;

		public SnapPair(SnapPoint first, SnapPoint second) {
			this.first = first;
			this.second = second;
		}

		public SnapPoint getFirst() {
			return first;
		}

		public SnapPoint getSecond() {
			return second;
		}

		public void moveBy(double dx, double dy) {
			// Both ends take the same drag, so the segment keeps its direction on fixed axes.
			first.moveBy(dx, dy);
			second.moveBy(dx, dy);
		}
	}
}
