package app.balloon;

import java.awt.geom.Rectangle2D;

import y.base.Node;
import y.base.NodeList;
import y.layout.LayoutGraph;
import y.layout.LayoutUtils;

/**
 * The box a root node needs around its children: the children's boxes with the spacing on every
 * side, and at least the root's own size, around the same centre.
 */
class NodeBoundsCalculator {
	private double horizontalSpacing;
	private double verticalSpacing;

	void setHorizontalSpacing(double spacing) {
		horizontalSpacing = spacing;
	}

	void setVerticalSpacing(double spacing) {
		verticalSpacing = spacing;
	}

	Rectangle2D computeBounds(LayoutGraph graph, Node root, NodeList children) {
		Rectangle2D bounds = LayoutUtils.getBounds(graph, children.nodes());
		double width = Math.max(bounds.getWidth() + 2 * horizontalSpacing, graph.getWidth(root));
		double height = Math.max(bounds.getHeight() + 2 * verticalSpacing, graph.getHeight(root));
		// The result keeps the centre of the children's box. Children 100 by 40 with spacings 10
		// and 5 and a 50 by 80 root give 120 by 80.
		bounds.setFrame(bounds.getCenterX() - width / 2, bounds.getCenterY() - height / 2, width, height);
		return bounds;
	}
}
