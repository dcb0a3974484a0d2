/*
 * Checks snapping while a node is resized: snapPoint pulls a dragged corner of b onto the width,
 * height and sides of the other node a. The view then paints the winning snap line. The second
 * test repeats this at negative coordinates, with the view centred on that region.
 */
package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import y.base.Node2;
import y.base.ObjectMap;
import y.j.Point2D;
import y.util.Maps;

class NodeSnapContextTest {

	@Test
	void resizingBTowardTheSizeAndBottomOfAMakesIt50By50AndShowsTheSnapLine() {
		GraphView graph = new GraphView();
		Node2 a = graph.createNode(), b = graph.createNode();
		graph.setLocation(a, 0, 0);
		graph.setSize(a, 50, 50);
		graph.setLocation(b, 100, 0);
		graph.setSize(b, 40, 40);
		GraphView2 view = new GraphView2(graph);
		view.setSize(400, 300);
		ObjectMap bounds = Maps.createHashedMap();
		// The map holds b's frame from before the resize.
		bounds.set(b, new Rectangle2D.Double(100, 0, 40, 40));

		NodeSnapContext snapping = new NodeSnapContext(view);
		// The start point (140, 40) is b's bottom right corner, and b is the only node being
		// resized.
		snapping.prepare(new Point2D(140, 40), Collections.singleton(b), bounds);
		// mask 5: the bottom right corner
		Point2D p = snapping.snapPoint(new Point2D(149, 49), (byte) 5, false, false);
		assertEquals(150, p.x);
		assertEquals(50, p.y);

		// the winning line on y is A's bottom side, drawn across the view
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		view.paint(image.createGraphics());
		// x = 300 is far right of both nodes, so red there shows the line runs across the view.
		// Ten pixels below, the view is still white.
		assertEquals(Color.red.getRGB(), image.getRGB(300, 50));
		assertEquals(Color.white.getRGB(), image.getRGB(300, 60));
	}

	@Test
	void nodesLeftOfAndAboveTheOriginSnapWhenTheViewShowsThem() {
		GraphView graph = new GraphView();
		Node2 a = graph.createNode(), b = graph.createNode();
		// a's right side is at -320 and its bottom at -225. b's bottom right corner is at (-230,
		// -230).
		graph.getNodeRealizer(a).setFrame(new Rectangle2D.Double(-400, -300, 80, 75));
		graph.getNodeRealizer(b).setFrame(new Rectangle2D.Double(-300, -300, 70, 70));
		GraphView2 view = new GraphView2(graph);
		view.setSize(400, 300);
		// Centring the view on (-200, -150) brings both nodes into the region the view shows.
		view.setCenter(-200, -150);
		ObjectMap bounds = Maps.createHashedMap();
		bounds.set(b, graph.getNodeRealizer(b).getBoundingBox());

		NodeSnapContext snapping = new NodeSnapContext(view);
		snapping.prepare(new Point2D(-230, -230), Collections.singleton(b), bounds);
		// B's bottom right corner to A's width and height
		Point2D p = snapping.snapPoint(new Point2D(-222, -227), (byte) 5, false, false);
		assertEquals(-220, p.x);
		assertEquals(-225, p.y);
	}
}
