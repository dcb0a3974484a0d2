/*
 * Checks NodeBoundsProvider on GroupNodeRealizer boxes. The cases cover the minimum size of a
 * collapsed group, an open group framing its children plus border insets, label insets, growth to
 * fit a label's text, and the bounds reported for a collapsed group. getNodeBounds is expected
 * only to report a box, while updateBounds is expected to apply one to the realizer.
 */
package y.view.realizers;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

import app.balloon.BalloonModel;
import graph.view.GraphView;
import graph.view.NodeLabel;
import y.base.Node;
import y.base.NodeMap;
import y.geom.NodeInsets;
import y.util.Maps;

class NodeBoundsProviderTest {

	@Test
	void collapsedGroupGrowsToItsMinimumSizeAndOpenGroupFramesItsChildren() {
		NodeBoundsProvider provider = new NodeBoundsProvider();
		GroupNodeRealizer collapsed = new GroupNodeRealizer();
		collapsed.setCollapsed(true);
		collapsed.setFrame(10, 10, 0.5, 30);
		provider.updateBounds(collapsed);
		// The width of 0.5 is expected to grow to 1 while the position and the height of 30 stay.
		assertEquals(new Rectangle2D.Double(10, 10, 1, 30), collapsed.getBoundingBox());

		GraphView view = new GraphView();
		GroupNodeRealizer open = new GroupNodeRealizer();
		open.setBorderInsets(new NodeInsets(5, 5, 5, 5));
		Node g = view.createNode(open), a = view.createNode(), b = view.createNode();
		view.getNodeRealizer(a).setFrame(0, 0, 30, 30);
		view.getNodeRealizer(b).setFrame(60, 20, 30, 30);
		NodeMap parents = Maps.createNodeMap(), groups = Maps.createNodeMap();
		parents.set(a, g);
		parents.set(b, g);
		groups.setBool(g, true);
		view.addDataProvider(BalloonModel.PARENT_KEY, parents);
		view.addDataProvider(BalloonModel.GROUP_KEY, groups);
		// The children span (0, 0) to (90, 50), and 5 of inset on every side gives (-5, -5) at 100
		// by 60.
		assertEquals(new Rectangle2D.Double(-5, -5, 100, 60), provider.getNodeBounds(open));
		provider.updateBounds(open);
		// updateBounds is expected to set the same box that getNodeBounds reported.
		assertEquals(new Rectangle2D.Double(-5, -5, 100, 60), open.getBoundingBox());
	}

	@Test
	void labelInsetsAddTheFirstLabelOnItsSideUnlessItFollowsTheNodeThere() {
		GroupNodeRealizer group = new GroupNodeRealizer();
		group.setMinimalInsets(new NodeInsets(1, 2, 3, 4));
		NodeLabel label = group.getLabel();
		label.setText("Group");
		// The label's height is only known after calculateSize, and the top inset is expected to
		// include it.
		label.calculateSize();
		label.setPlacement(NodeLabel.TOP);
		NodeInsets insets = new NodeBoundsProvider().getLabelInsets(group);
		// The insets are expected to map as 1 to top, 3 to bottom and 4 to right.
		assertEquals(1 + label.getHeight(), insets.top);
		assertEquals(3, insets.bottom);

		// a label as wide as the node (policy 1) on the right adds nothing
		label.setPlacement(NodeLabel.RIGHT);
		label.setSizePolicy((byte) 1);
		assertEquals(4, new NodeBoundsProvider().getLabelInsets(group).right);
	}

	@Test
	void aCollapsedGroupGrowsToTheSizeOfItsNewLabelsText() {
		GroupNodeRealizer group = new GroupNodeRealizer();
		group.setCollapsed(true);
		group.setFrame(10, 10, 1, 1);
		group.getLabel().setText("Folder with a long label");
		// The provider built with true is expected to size the collapsed group to its label, and
		// the box from 10, 10 is compared below.
		new NodeBoundsProvider(true).updateBounds(group);
		// The expected size is measured with a 12-point plain Dialog font and a plain render
		// context.
		Rectangle2D text = new Font("Dialog", Font.PLAIN, 12).getStringBounds("Folder with a long label", new FontRenderContext(null, false, false));
		// the label size is taken in whole units (a java.awt.Dimension)
		assertEquals(new Rectangle2D.Double(10, 10, Math.ceil(text.getWidth()), Math.ceil(text.getHeight())), group.getBoundingBox());
	}

	@Test
	void theNodeBoundsOfACollapsedGroupAreItsInsetsAtItsPosition() {
		GroupNodeRealizer group = new GroupNodeRealizer();
		group.setBorderInsets(new NodeInsets(5, 5, 5, 5));
		group.setCollapsed(true);
		group.setFrame(10, 10, 40, 40);
		// With 5 of border inset on each side, a collapsed group is expected to report 10 by 10 at
		// its position, not the 40 by 40 frame.
		assertEquals(new Rectangle2D.Double(10, 10, 10, 10), new NodeBoundsProvider().getNodeBounds(group));
	}
}
