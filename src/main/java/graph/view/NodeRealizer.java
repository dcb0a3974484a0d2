package graph.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import y.base.Node;
import y.geom.RectangleUtils;

/**
 * How a node of a graph view looks: its box (inherited), its fill color and whether it is
 * selected. Subclasses paint it and copy it.
 */
public abstract class NodeRealizer extends y.view.NodeRealizer {
	// read by the first commit's loops as a guard; stays false
	public static boolean alternateFlow;

	Node node;
	private Color fillColor = new Color(255, 204, 0);
	private boolean selected;
	private BoundsListener boundsListener;

	// told the box of a label of the node when it changes (NodeLabel.updateRealizerBounds)
	public interface BoundsListener {
		void boundsChanged(double x, double y, double width, double height);
	}

	public abstract void paint(Graphics2D g);

	// a realizer like this one, for another node
	public abstract NodeRealizer createCopy();

	// the node this realizer belongs to, null for a template
	public Node getNode() {
		return node;
	}

	public Color getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public BoundsListener getBoundsListener() {
		return boundsListener;
	}

	public void setBoundsListener(BoundsListener boundsListener) {
		this.boundsListener = boundsListener;
	}

	// the box filled, without outline
	public void paintReduced(Graphics2D g) {
		g.setColor(fillColor);
		g.fill(new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight()));
	}

	// grows the rectangle to hold the box; a rectangle of negative size is empty
	public void unionBounds(Rectangle2D bounds) {
		RectangleUtils.union(bounds, new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight()), bounds);
	}

	// called when a label of the node changes its size; a realizer that fits itself to its labels
	// overrides it
	public void labelSizeInvalidated(NodeLabel label) {
	}
}
