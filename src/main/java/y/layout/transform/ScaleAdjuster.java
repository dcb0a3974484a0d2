package y.layout.transform;

import y.base.Cursor;
import y.layout.LayoutGraph;

/**
 * Scales a drawing around the origin: the node positions, and unless told otherwise the node
 * sizes too.
 */
public class ScaleAdjuster {
	private double scale = 1;
	private boolean adjustNodes = true;

	public void setScale(double scale) {
		this.scale = scale;
	}

	public void setAdjustNodes(boolean adjustNodes) {
		this.adjustNodes = adjustNodes;
	}

	public void apply(LayoutGraph graph) {
		for (Cursor c = graph.nodes(); c.ok(); c.next()) {
			// Locations scale around the origin, so with scale 2 a node at (10, 5) moves to (20,
			// 10).
			graph.setLocation(c.node(), graph.getX(c.node()) * scale, graph.getY(c.node()) * scale);
			// Sizes scale from the new location, so the node grows right and down from it.
			if (adjustNodes)
				graph.setSize(c.node(), graph.getWidth(c.node()) * scale, graph.getHeight(c.node()) * scale);
		}
	}
}
