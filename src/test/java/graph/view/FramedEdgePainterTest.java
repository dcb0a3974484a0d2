/*
 * Paints a single straight edge whose painter is set through the generic realizer's configuration
 * registry. It then reads one pixel column across the edge to check that the body comes out in the
 * fill colour, with a black outline on each side.
 */
package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import y.base.Node2;

class FramedEdgePainterTest {

	@Test
	void paintsARedBodyFiveWideInsideAOnePixelOutline() {
		GenericEdgeRealizer framed = new GenericEdgeRealizer();
		Map configuration = new HashMap();
		configuration.put(GenericEdgeRealizer._i.class, new FramedEdgePainter());
		// The map is bound to the name "framed", so the realizer paints with the FramedEdgePainter
		// registered under that key.
		GenericEdgeRealizer.ConfigurationFactory.configure(framed, "framed", configuration);
		framed.setStyleProperty(FramedEdgePainter.FILL_COLOR_KEY, Color.RED);
		framed.setLineType(LineType.getLineType(5, (byte) 0));
		GraphView view = new GraphView();
		view.setDefaultEdgeRealizer(framed);
		Node2 a = view.createNode(), b = view.createNode();
		// With nodes 30 high, tops at y = 35 put both centres, and so the edge, on y = 50.
		view.setLocation(a, 0, 35);
		view.setLocation(b, 170, 35);
		view.createEdge(a, b);
		BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 200, 100);
		// strokes on exact coordinates, so the outline rows meet the filled body
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		new GraphPainter().paint(g, view);

		// the edge runs along y = 50; across it at x = 100, from above: white, outline, body, outline, white
		StringBuilder column = new StringBuilder();
		// The loop reads 13 pixels from y = 44 to 56. Any colour other than white, red or black
		// becomes '?', so blended edge pixels make the comparison fail.
		for (int y = 44; y <= 56; y++) {
			int rgb = image.getRGB(100, y) & 0xffffff;
			column.append(rgb == 0xffffff ? 'w' : rgb == 0xff0000 ? 'r' : rgb == 0 ? 'b' : '?');
		}
		assertEquals("wwwbrrrrbwwww", column.toString());
	}
}
