package graph.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import y.b.db;
import y.base.Cursor;
import y.j.Point2D;
import y.j.n;

/**
 * The base of the snap contexts of a view. A gesture starts at a point; on each pointer move the
 * context gathers snap results, and the heaviest on each axis moves the pointer to its coordinate
 * and shows its snap line on the view until the results are reset.
 */
public abstract class SnapContextBase extends y.view.ic {
	// how near, in view pixels, the pointer must come to a place to snap to it
	private static final double SNAP_DISTANCE = 5;
	private static final Color SNAP_LINE_COLOR = Color.red;

	private GraphContext context;
	private Point2D startPoint;
	// the snap lines of the winning results, shown on the view
	private final ArrayList shown = new ArrayList();

	public SnapContextBase(GraphContext context) {
		this.context = context;
	}

	public GraphContext getContext() {
		return context;
	}

	// starts a gesture on the view
	public void initialize(GraphContext context) {
		this.context = context;
		initialize();
	}

	// starts a gesture: the snap lines of an earlier one go
	public void initialize() {
		resetSnapResults();
	}

	public void reset() {
		resetSnapResults();
		// Unlike initialize, a reset also forgets the start point.
		startPoint = null;
	}

	public Point2D getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(Point2D startPoint) {
		this.startPoint = startPoint;
	}

	public double getSnapDistance() {
		// This is in view pixels; callers divide by the zoom to get world units. For example, at
		// zoom 2 it is 2.5 world units.
		return SNAP_DISTANCE;
	}

	public Color getSnapLineColor() {
		return SNAP_LINE_COLOR;
	}

	protected void drawLine(Graphics2D g, double x1, double y1, double x2, double y2) {
		g.draw(new Line2D.Double(x1, y1, x2, y2));
	}

	// whether other nodes snap to the node: it must be in sight on the view
	protected boolean isSnapCandidate(NodeRealizer r) {
		// This is the world area in view: from the view's top-left, its size divided by the zoom.
		// For example, an 800x600 view at zoom 2 covers 400x300.
		Rectangle2D visible = new Rectangle2D.Double(context.toWorldX(0), context.toWorldY(0), context.getWidth() / context.getZoom(), context.getHeight() / context.getZoom());
		return visible.intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	// adds the nodes of the graph that are not in the collection to the list, in graph order
	protected void collectOtherNodes(Collection nodes, List result) {
		// Membership uses equals and hashCode; nodes not in the collection keep the graph's order.
		HashSet excluded = new HashSet(nodes);
		for (Cursor nc = context.getGraphView().nodes(); nc.ok(); nc.next())
			if (!excluded.contains(nc.node()))
				result.add(nc.node());
	}

	// takes the snap lines of the last results off the view
	protected void resetSnapResults() {
		// Each indicator is removed from the context and then the list is cleared, so a second
		// call does nothing.
		for (Iterator it = shown.iterator(); it.hasNext();)
			context.removeDrawable((zc) it.next());
		shown.clear();
	}

	/**
	 * Moves the point to the heaviest result on each axis (the first of equal weights) and shows
	 * their snap lines. An axis without results keeps its coordinate.
	 */
	protected Point2D applySnapResults(List results, Point2D p) {
		SnapResult x = null, y = null;
		for (Iterator it = results.iterator(); it.hasNext();) {
			SnapResult r = (SnapResult) it.next();
			if (r.isHorizontal()) {
				// Strict > keeps the first of equal weights. The first result is taken whatever
				// its weight, so a lone weight-0 result still moves its axis.
				if (x == null || r.getWeight() > x.getWeight())
					x = r;
			} else if (y == null || r.getWeight() > y.getWeight())
				y = r;
		}
		show(x);
		show(y);
		// A new point is returned; p itself is not changed.
		return new Point2D(x != null ? x.getValue() : p.x, y != null ? y.getValue() : p.y);
	}

	/**
	 * Moves the point by the heaviest of the point results (y.view.qf; the first of equal weights)
	 * and shows the snap lines of those that hold at the moved point.
	 */
	public n c(db results, n p) {
		y.view.qf best = null;
		for (Iterator it = results.iterator(); it.hasNext();) {
			y.view.qf r = (y.view.qf) it.next();
			if (best == null || r.getWeight() > best.getWeight())
				best = r;
		}
		// With no results, p itself is returned and no line is shown.
		if (best == null)
			return p;
		java.awt.geom.Point2D.Double moved = new java.awt.geom.Point2D.Double(p.x, p.y);
		// Asked with 3 (both axes); the byte it returns is what every result is tested with below.
		byte axes = best.b(p, moved, (byte) 3);
		n result = new n(moved.x, moved.y);
		for (Iterator it = results.iterator(); it.hasNext();) {
			y.view.qf r = (y.view.qf) it.next();
			// Every result, the best included, is tested at the moved point; only those that hold
			// show their lines.
			if (r.b(p, result, axes))
				show(r);
		}
		return result;
	}

	// the obfuscated names (y.view.ic)
	public Color m() {
		return getSnapLineColor();
	}

	public double h() {
		return getSnapDistance();
	}

	public GraphContext e() {
		return getContext();
	}

	public void b(GraphContext context) {
		initialize(context);
	}

	// starts a gesture at the point; the label moved does not change the snapping
	public void b(n start, y.view.EdgeLabel label) {
		initialize();
		setStartPoint(new Point2D(start.x, start.y));
	}

	public void k() {
		resetSnapResults();
	}

	private void show(SnapResult r) {
		if (r != null && r.getIndicator() != null) {
			shown.add(r.getIndicator());
			context.addDrawable(r.getIndicator());
		}
	}
}
