package y.h.r;

import java.awt.geom.Rectangle2D;

import y.b.y_2;
import y.b.z;
import y.base.Node;
import y.base.NodeList;
import y.geom.Insets;
import y.h.bd;
import y.layout.LayoutGraph;
import y.layout.grouping.GroupBoundsCalculator;
import y.layout.grouping.GroupingKeys;

/**
 * A group bounds calculator under the obfuscated names: b(graph, group, children) gives the box;
 * b(graph, group, children, box) widens a box by the insets the group has under
 * GroupingKeys.GROUP_INSETS_KEY, if any.
 */
public abstract class g implements GroupBoundsCalculator {
	public abstract Rectangle2D b(bd graph, y_2 groupNode, z children);

	/**
	 * The library calls calcBounds; subclasses write b(graph, group, children).
	 */
	public Rectangle2D calcBounds(LayoutGraph graph, Node groupNode, NodeList children) {
		return b(graph, groupNode, children);
	}

	public Rectangle2D b(bd graph, y_2 groupNode, z children, Rectangle2D box) {
		y.b.k insetsData = graph.c(GroupingKeys.GROUP_INSETS_KEY);
		Insets insets = insetsData == null ? null : (Insets) insetsData.e(groupNode);
		// With no insets map, or none for this group, the box itself is returned.
		if (insets == null)
			return box;
		// A new box grown outwards. Example: box (10,10,100,50) with insets left 5, top 2, right
		// 5, bottom 3 gives (5,8,110,55).
		return new Rectangle2D.Double(box.getX() - insets.left, box.getY() - insets.top,
				box.getWidth() + insets.left + insets.right, box.getHeight() + insets.top + insets.bottom);
	}
}
