package y.view;

import java.awt.Graphics2D;

/**
 * A node realizer that paints the node's box filled and outlined (black, at first).
 */
public class ShapeNodeRealizer extends graph.view.NodeRealizer {
	public ShapeNodeRealizer() {
	}

	private ShapeNodeRealizer(graph.view.NodeRealizer realizer) {
		super(realizer);
	}

	public void paint(Graphics2D g) {
		// The box goes first, so ports and labels are painted over it.
		paintBox(g);
		paintPortsAndLabels(g);
	}

	public graph.view.NodeRealizer createCopy() {
		return new ShapeNodeRealizer(this);
	}
}
