package y.view;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A node realizer that paints the node's box filled and outlined in black.
 */
public class ShapeNodeRealizer extends graph.view.NodeRealizer {
	public void paint(Graphics2D g) {
		Rectangle2D box = new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
		g.setColor(getFillColor());
		g.fill(box);
		g.setColor(Color.black);
		g.draw(box);
	}

	public graph.view.NodeRealizer createCopy() {
		ShapeNodeRealizer copy = new ShapeNodeRealizer();
		copy.setLocation(getX(), getY());
		copy.setSize(getWidth(), getHeight());
		copy.setFillColor(getFillColor());
		return copy;
	}
}
