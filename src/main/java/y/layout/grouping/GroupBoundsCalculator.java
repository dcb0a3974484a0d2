package y.layout.grouping;

import java.awt.geom.Rectangle2D;

import y.base.Node;
import y.base.NodeList;
import y.layout.LayoutGraph;

/**
 * Gives the box a group node takes around its children.
 */
public interface GroupBoundsCalculator {
	/**
	 * The caller may change the returned box, so each call should return a new one.
	 */
	Rectangle2D calcBounds(LayoutGraph graph, Node groupNode, NodeList children);
}
