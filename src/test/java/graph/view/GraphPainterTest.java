package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import y.base.Node2;

class GraphPainterTest {

	@Test
	void paintsBothNodeBoxesInTheirFillColorAndTheEdgeBetween() {
		GraphView view = new GraphView();
		Node2 a = view.createNode(), b = view.createNode();
		view.setLocation(a, 20, 20);
		view.setLocation(b, 140, 20);
		view.createEdge(a, b);
		BufferedImage image = new BufferedImage(200, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 200, 80);
		new GraphPainter().paint(g, view);

		int fill = view.getNodeRealizer(a).getFillColor().getRGB();
		assertEquals(fill, image.getRGB(35, 35));
		assertEquals(fill, image.getRGB(155, 28));
		// the edge runs from centre (35,35) to centre (155,35)
		assertEquals(Color.black.getRGB(), image.getRGB(95, 35));
		assertEquals(Color.white.getRGB(), image.getRGB(95, 30));
	}
}
