/*
 * Checks that a PortConfigurationAdapter built from a map of implementations, keyed by their
 * interface class, paints and hit-tests a NodePort by applying the map's painter and containment
 * code to the port's box. The same adapter is then registered as a port painter under a
 * configuration name, and a full GraphPainter pass is checked so the port shows on top of its
 * node. The configured shape is a red circle inscribed in the port's box, so the box's centre and
 * corners tell circle from box.
 */
package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PortConfigurationAdapterTest {

	@Test
	void paintsAndHitTestsAPortThroughTheConfiguredRealizer() {
		GraphView view = new GraphView();
		// The 40x40 node at the origin has its centre at (20,20).
		view.setLocation(view.createNode(), 0, 0);
		NodeRealizer node = view.getNodeRealizer(view.firstNode());
		node.setSize(40, 40);
		NodePort port = new NodePort(10, 10);
		node.addPort(port);

		// a round red port: painted and hit as the circle in its box
		Map configuration = new HashMap();
		// The painter fills the ellipse that fits the realizer's bounds, so the port shows as a
		// red circle.
		configuration.put(GenericNodeRealizer._m.class, new GenericNodeRealizer._m() {
			public void paint(NodeRealizer r, Graphics2D g) {
				g.setColor(Color.red);
				g.fill(new Ellipse2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
			}
		});
		// The hit test uses the same inscribed ellipse, so the box's corners do not count as hits.
		configuration.put(GenericNodeRealizer._l.class, new GenericNodeRealizer._l() {
			public boolean contains(NodeRealizer r, double x, double y) {
				return new Ellipse2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight()).contains(x, y);
			}
		});
		PortConfigurationAdapter adapter = new PortConfigurationAdapter(configuration);
		// The test never puts a _t entry, so the adapter's constructor is expected to add one to
		// the same map it was given.
		assertTrue(configuration.get(GenericNodeRealizer._t.class) instanceof GenericNodeRealizer._t);

		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 40, 40);
		adapter.paint(port, g);
		// the port's box is (15,15)-(25,25), around the node's centre
		assertEquals(Color.red.getRGB(), image.getRGB(20, 20));
		// (15,15) is the box's corner, outside the inscribed circle, so it stays white; (10,20)
		// lies outside the box altogether.
		assertEquals(Color.white.getRGB(), image.getRGB(15, 15));
		assertEquals(Color.white.getRGB(), image.getRGB(10, 20));

		assertTrue(adapter.contains(port, 20, 20));
		// (16,16) is inside the box but about 5.66 from the centre (20,20), beyond the circle's
		// radius of 5.
		assertFalse(adapter.contains(port, 16, 16));
		// With this configuration, intersects is expected to throw IllegalStateException.
		assertThrows(IllegalStateException.class, () -> adapter.intersects(port, 20, 20, 40, 20, new java.awt.geom.Point2D.Double()));

		// as the port's configured painter, the adapter paints the port on its node in the view
		NodePort.getFactory().b("RedCircle", Map.of(NodePort.Painter.class, adapter));
		// The name must match the one registered just above so the port finds the adapter as its
		// painter.
		port.setConfiguration("RedCircle");
		image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		new GraphPainter().paint(image.createGraphics(), view);
		assertEquals(Color.red.getRGB(), image.getRGB(20, 20));
		// At the box corner the node's own fill shows through, because the circle does not cover
		// it, which means the node is painted beneath the port.
		assertEquals(node.getFillColor().getRGB(), image.getRGB(15, 15));
	}
}
