package y.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import y.b.y_2;

class gbTest {

	private static BufferedImage paint(kd g) {
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D gfx = image.createGraphics();
		gfx.setColor(Color.white);
		gfx.fillRect(0, 0, 200, 100);
		new gb().b(gfx, g);
		return image;
	}

	@Test
	void theNodesArePaintedOverTheEdges() {
		kd g = new kd();
		y_2 a = g.b(40, 50, 40, 40, "");
		y_2 b = g.b(160, 50, 40, 40, "");
		g.b(a, b);
		BufferedImage image = paint(g);

		// the edge runs from centre to centre; at the centres the nodes cover it
		assertEquals(new Color(255, 204, 0).getRGB(), image.getRGB(40, 50));
		assertEquals(new Color(255, 204, 0).getRGB(), image.getRGB(160, 50));
		// Node borders sit at x 60 and 140, so x 100 is covered by the edge alone; 30 above the
		// edge nothing is drawn.
		assertEquals(Color.black.getRGB(), image.getRGB(100, 50));
		assertEquals(Color.white.getRGB(), image.getRGB(100, 20));
	}

	@Test
	void aDefaultEdgePaintsItsTargetArrowAtTheTargetNodesBorder() {
		kd g = new kd();
		y_2 a = g.b(40, 50, 40, 40, ""), b = g.b(160, 50, 40, 40, "");
		g.z(g.b(a, b)).d(graph.view.Cluster.HOLLOW_DELTA);
		BufferedImage image = paint(g);

		// the hollow delta's tip lies on the border at x 140, its base 12 back, 10 high
		assertEquals(Color.black.getRGB(), image.getRGB(128, 47));
		// (134,50) is inside the hollow delta, 6 before the tip.
		assertEquals(Color.white.getRGB(), image.getRGB(134, 50));
		// (110,50) is the edge line before the arrow's base.
		assertEquals(Color.black.getRGB(), image.getRGB(110, 50));
	}
}
