package graph.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The Swing component that shows a graph view: it paints the graph through a GraphPainter, scaled
 * by its zoom, then the drawables put on it (snap lines and the like) and, in overlay mode 2, the
 * selection box. World coordinates are the graph's; view coordinates are the component's pixels,
 * the world scaled by the zoom. Components on it (an in-place editor) lie in view coordinates.
 */
public class GraphContext extends JComponent {
	private final GraphView graph;
	private final GraphRenderer renderer = new GraphPainter();
	private final ArrayList drawables = new ArrayList();
	private double zoom = 1;
	private int overlayMode;
	private Rectangle2D selectionBox;

	public GraphContext(GraphView graph) {
		this.graph = graph;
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

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
		repaint();
	}

	public double toWorldX(double viewX) {
		return viewX / zoom;
	}

	public double toWorldY(double viewY) {
		return viewY / zoom;
	}

	public double toViewX(double worldX) {
		return worldX * zoom;
	}

	public double toViewY(double worldY) {
		return worldY * zoom;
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
		Graphics2D gfx = (Graphics2D) g.create();
		gfx.setColor(getBackground());
		gfx.fillRect(0, 0, getWidth(), getHeight());
		gfx.scale(zoom, zoom);
		renderer.paint(gfx, graph);
		for (Iterator it = drawables.iterator(); it.hasNext();)
			((zc) it.next()).b(gfx);
		if (overlayMode == 2 && selectionBox != null) {
			gfx.setColor(Color.black);
			gfx.draw(selectionBox);
		}
		gfx.dispose();
	}
}
