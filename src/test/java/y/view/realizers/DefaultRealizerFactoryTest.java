/*
 * Checks DefaultRealizerFactory's node realizers. createRealizer is expected to give an open 100
 * by 60 ShapeGroupRealizer that is a copy, and createNode is expected to put one on a new node in
 * a GraphView. With direct realizers turned on, the test paints the view and samples pixels to
 * check that the node's realizer draws inside its own box.
 */
package y.view.realizers;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import graph.view.GraphView;
import graph.view.GraphView2;
import graph.view.NodeRealizer;
import y.base.Node;

class DefaultRealizerFactoryTest {

	@Test
	void createRealizerGivesAnOpenGroupCopyAndCreateNodePutsItOnANewNode() {
		DefaultRealizerFactory factory = new DefaultRealizerFactory();
		NodeRealizer r = factory.createRealizer("x");
		assertTrue(r instanceof ShapeGroupRealizer);
		assertFalse(((ShapeGroupRealizer) r).isCollapsed());
		assertEquals(100, r.getWidth());
		assertEquals(60, r.getHeight());
		// The realizer is expected to differ from the factory's plain realizer, so changing it
		// leaves the factory's template alone.
		assertNotSame(factory.getPlainRealizer(), r);

		GraphView view = new GraphView();
		Node n = factory.createNode(view, "x");
		assertEquals(1, view.nodeCount());
		NodeRealizer nr = view.getNodeRealizer(n);
		assertTrue(nr instanceof ShapeGroupRealizer && !((ShapeGroupRealizer) nr).isCollapsed());
		assertEquals(100, nr.getWidth());
		// The realizer is expected to be bound to the node that createNode added.
		assertSame(n, nr.getNode());
	}

	@Test
	void theProxyItGivesWithDirectRealizersPaintsItsDelegateInItsOwnBox() {
		DefaultRealizerFactory factory = new DefaultRealizerFactory();
		factory.setUseDirectRealizer(true);
		GraphView view = new GraphView();
		NodeRealizer proxy = view.getNodeRealizer(factory.createNode(view, "x"));
		proxy.setLocation(200, 100);
		GraphView2 component = new GraphView2(view);
		component.setSize(400, 300);
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		component.paint(image.createGraphics());

		// the hexagon spans the proxy's box: corners at the middle of its left and right sides
		int fill = 0xff000000 | 0xf8ecc9, white = Color.white.getRGB();
		int left = (int) proxy.getX(), right = left + (int) proxy.getWidth(), y = (int) proxy.getCenterY();
		// The samples sit 4 pixels inside the left and right sides at the centre row, where the
		// hexagon reaches its side corners.
		assertEquals(fill, image.getRGB(left + 4, y));
		assertEquals(fill, image.getRGB(right - 4, y));
		assertEquals(white, image.getRGB(right + 4, y));
		// The point (50, 30) lies far from the box at (200, 100), so it is expected to stay
		// unpainted.
		assertEquals(white, image.getRGB(50, 30));
	}
}
