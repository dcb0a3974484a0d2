/*
 * Paints a polyline GenericEdgeRealizer with two bends onto a white image and samples pixels to
 * check where it draws. It then moves the first bend and checks the stored point and the new
 * drawing.
 */
package y.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import y.b.i;
import y.b.y_2;

class ffTest {

	/**
	 * The white fill lets a white pixel mean that nothing was drawn there.
	 */
	private static BufferedImage paint(EdgeRealizer er) {
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D gfx = image.createGraphics();
		gfx.setColor(Color.white);
		gfx.fillRect(0, 0, 200, 200);
		er.n(gfx);
		return image;
	}

	@Test
	void aPolylineEdgePaintsThroughItsBendsAndFollowsAMovedOne() {
		kd g = new kd();
		y_2 a = g.b(20, 50, 20, 20, ""), b = g.b(180, 50, 20, 20, "");
		graph.view.GenericEdgeRealizer er = new graph.view.GenericEdgeRealizer();
		// The map supplies ff as the configuration's _i part.
		graph.view.GenericEdgeRealizer.ConfigurationFactory.configure(er, "polyline",
				Collections.singletonMap(GenericEdgeRealizer._i.class, new ff()));
		i e = g.b(a, b, er);
		cf first = new cf(er, 60, 100), second = new cf(er, 140, 100);
		er.b(first, null, 0);
		// Passing first as the second argument is expected to place the second bend after it,
		// which gives the order 60 then 140.
		er.b(second, first, 0);

		BufferedImage image = paint(er);
		assertEquals(Color.black.getRGB(), image.getRGB(60, 100));
		assertEquals(Color.black.getRGB(), image.getRGB(100, 100));
		assertEquals(Color.black.getRGB(), image.getRGB(140, 100));
		// The straight line between the node centres would cross (100, 50), so white there shows
		// the path going through the bends at y 100.
		assertEquals(Color.white.getRGB(), image.getRGB(100, 50));

		// Moving the first bend by 30 in y is expected to shift it from (60, 100) to (60, 130).
		first.d(0, 30);
		assertEquals(60, ((y.j.n) g.r(e).get(0)).x);
		assertEquals(130, ((y.j.n) g.r(e).get(0)).y);
		image = paint(er);
		assertEquals(Color.black.getRGB(), image.getRGB(60, 130));
		assertEquals(Color.white.getRGB(), image.getRGB(60, 100));
	}
}
