package graph.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import y.d.AnimationEvent;
import y.d.AnimationListener;

/**
 * The Swing component that shows a graph view: it paints the graph through a GraphPainter, scaled
 * by its zoom, then the drawables put on it (snap lines and the like) and, in overlay mode 2, the
 * selection box. World coordinates are the graph's; view coordinates are the component's pixels,
 * the world seen from its origin (the world point at the upper left corner, (0,0) at first) and
 * scaled by the zoom. Components on it (an in-place editor) lie in view coordinates. As a listener
 * of an animation player it paints each frame at once.
 */
public class GraphContext extends JComponent implements AnimationListener {
	// below this zoom the view shows the graph's simple element order (Interval)
	private static final double PAINT_DETAIL_THRESHOLD = 0.5;

	private final GraphView graph;
	private final GraphRenderer renderer = new GraphPainter();
	private final ArrayList drawables = new ArrayList();
	private double zoom = 1;
	private double originX, originY;
	// the flags of the view's update policy, and the mask of those in effect
	private int flags, flagMask;
	// the box around the graph, as last updated
	private Rectangle2D worldRect = new Rectangle2D.Double();
	private int overlayMode;
	private Rectangle2D selectionBox;

	public GraphContext(GraphView graph) {
		this.graph = graph;
		// Registering lets GraphView.updateViews repaint this view too.
		graph.views.add(this);
		setBackground(Color.white);
	}

	// the view that shows the source: the source itself, or the view a component on it lies in
	public static GraphContext forSource(Object source) {
		if (source instanceof GraphContext)
			return (GraphContext) source;
		if (source instanceof Component)
			return (GraphContext) SwingUtilities.getAncestorOfClass(GraphContext.class, (Component) source);
		return null;
	}

	public GraphView getGraphView() {
		return graph;
	}

	public GraphRenderer getRenderer() {
		return renderer;
	}

	public double getPaintDetailThreshold() {
		return PAINT_DETAIL_THRESHOLD;
	}

	/**
	 * The elements at the point (world coordinates) of the kinds the mask names, by the bits of
	 * RenderOrder (1 nodes, 2 edges, 4 edge ends, 8 bends, 0x10 node labels, 0x20 edge labels,
	 * 0x40 node ports), in the order of HitSet(GraphView, double, double, boolean).
	 */
	public HitSet hitTest(double x, double y, int mask, boolean firstOnly) {
		// The kinds go in the order HitSet takes them, and a kind the mask leaves out is passed as
		// -1. With mask 3, HIT_EDGE and HIT_NODE are passed and -1 for the other five.
		return new HitSet(this, x, y, firstOnly, type(mask, 4, HitSet.HIT_PORT), type(mask, 8, HitSet.HIT_BEND),
				type(mask, 0x20, HitSet.HIT_EDGE_LABEL), type(mask, 2, HitSet.HIT_EDGE), type(mask, 1, HitSet.HIT_NODE),
				type(mask, 0x40, HitSet.HIT_NODE_PORT), type(mask, 0x10, HitSet.HIT_NODE_LABEL));
	}

	private static int type(int mask, int bit, int type) {
		return (mask & bit) != 0 ? type : -1;
	}

	public GraphView getGraph() {
		return graph;
	}

	public GraphView getView() {
		return graph;
	}

	public double getZoom() {
		return zoom;
	}

	public double kd() {
		return getZoom();
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
		repaint();
	}

	public double toWorldX(double viewX) {
		// Divide by the zoom, then add the origin: with origin (100,50) and zoom 2, view x 40 is
		// world 120. The zoom must not be 0.
		return originX + viewX / zoom;
	}

	public double toWorldY(double viewY) {
		return originY + viewY / zoom;
	}

	public double toViewX(double worldX) {
		// The inverse of toWorldX: at the same origin and zoom, world 120 is view 40 again.
		return (worldX - originX) * zoom;
	}

	public double toViewY(double worldY) {
		return (worldY - originY) * zoom;
	}

	// the world point in the middle of the view
	public Point2D getCenter() {
		// Dividing by 2.0 keeps the half pixel of an odd size.
		return new Point2D.Double(toWorldX(getWidth() / 2.0), toWorldY(getHeight() / 2.0));
	}

	// moves the view so that the world point lies in its middle
	public void setCenter(double x, double y) {
		// Half the view in world units is taken off: a 400-pixel view at zoom 2 spans 200 units,
		// so centring on x 300 sets the origin to 200.
		originX = x - getWidth() / 2.0 / zoom;
		originY = y - getHeight() / 2.0 / zoom;
		repaint();
	}

	// zooms the view so that the world rectangle just fits in it, and centres it; a view or a
	// rectangle without size keeps the zoom
	public void fitRectangle(Rectangle r) {
		// The smaller ratio lets both sides fit: a 400 by 300 view and a 200 by 50 rectangle give
		// min(2, 6) = 2. The double cast avoids integer division.
		if (getWidth() > 0 && getHeight() > 0 && r.width > 0 && r.height > 0)
			zoom = Math.min(getWidth() / (double) r.width, getHeight() / (double) r.height);
		// Centring happens even when the zoom is kept.
		setCenter(r.getCenterX(), r.getCenterY());
	}

	public int getFlags() {
		return flags;
	}

	public int getFlagMask() {
		return flagMask;
	}

	public void setFlags(int flags, int flagMask) {
		this.flags = flags;
		this.flagMask = flagMask;
	}

	// takes the box around the graph anew
	public void updateWorldRect() {
		// Only this renews the box, so the scroll bars follow a change to the graph only after
		// this call.
		worldRect = graph.getBounds();
	}

	// asks for the room of the world box at the zoom, so that scroll bars around the view follow
	public void updateScrollBars() {
		// Rounding up keeps a fractional size from cutting off the last pixel: 100.2 units at zoom
		// 1 ask for 101 pixels.
		setPreferredSize(new Dimension((int) Math.ceil(worldRect.getWidth() * zoom), (int) Math.ceil(worldRect.getHeight() * zoom)));
		revalidate();
	}

	public void updateState() {
		// The box is taken first because the scroll bar size is computed from it.
		updateWorldRect();
		updateScrollBars();
	}

	// repaints the view so that the parts of the graph (RenderOrder bits) show in their layers
	public void refreshLayers(int graphParts) {
		// graphParts is not used; the whole component repaints.
		repaint();
	}

	public void animationPerformed(AnimationEvent event) {
		// Painting at once, rather than through repaint, keeps frames from being merged, so each
		// one shows before the next.
		paintImmediately(0, 0, getWidth(), getHeight());
	}

	// 0 shows nothing over the graph, 2 the selection box
	public void setOverlayMode(int overlayMode) {
		this.overlayMode = overlayMode;
	}

	// the box in world coordinates; the caller may change it and update the view
	public void setSelectionBox(Rectangle2D selectionBox) {
		this.selectionBox = selectionBox;
	}

	public void addDrawable(zc drawable) {
		drawables.add(drawable);
		repaint();
	}

	public void removeDrawable(zc drawable) {
		drawables.remove(drawable);
		repaint();
	}

	public void updateView() {
		repaint();
	}

	protected void paintComponent(Graphics g) {
		// Works on a copy, so the scale and translation stay off the caller's Graphics; the copy
		// is disposed at the end.
		Graphics2D gfx = (Graphics2D) g.create();
		gfx.setColor(getBackground());
		// Filled before the transform, in pixels, so the background covers the whole component at
		// any zoom.
		gfx.fillRect(0, 0, getWidth(), getHeight());
		// Scaling then translating maps world p to (p - origin) * zoom, the same as toViewX and
		// toViewY.
		gfx.scale(zoom, zoom);
		gfx.translate(-originX, -originY);
		renderer.paint(gfx, graph);
		// Drawables come after the graph so they lie over it, in the order they were added.
		for (Iterator it = drawables.iterator(); it.hasNext();)
			((zc) it.next()).b(gfx);
		// The selection box is drawn in world coordinates under the same transform, so its line
		// width scales with the zoom.
		if (overlayMode == 2 && selectionBox != null) {
			gfx.setColor(Color.black);
			gfx.draw(selectionBox);
		}
		gfx.dispose();
	}
}
