/*
 * Paints small graphs with GraphPainter and checks pixels in the image. Default nodes are checked
 * for their fill colour, with a thin black edge between their centres. The text of plain and HTML
 * node labels, and of the labels on a default edge and a generic edge, is checked to land only
 * inside each label's box, in that label's text colour.
 */
package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import org.junit.jupiter.api.Test;

import y.base.Node2;
import y.geom.Rect;

class GraphPainterTest {

	@Test
	void paintsBothNodeBoxesInTheirFillColorAndTheEdgeBetween() {
		GraphView view = new GraphView();
		Node2 a = view.createNode(), b = view.createNode();
		// These default 30x30 nodes span 20..50 and 140..170 on x, so their centres are (35, 35)
		// and (155, 35).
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
		// (155, 28) lies inside b and off the edge's row y = 35, so it shows the fill and not the
		// edge.
		assertEquals(fill, image.getRGB(155, 28));
		// the edge runs from centre (35,35) to centre (155,35)
		assertEquals(Color.black.getRGB(), image.getRGB(95, 35));
		// Five pixels above the edge the image is still white, so the edge is drawn thin.
		assertEquals(Color.white.getRGB(), image.getRGB(95, 30));
	}

	@Test
	void paintsTheTextOfEachLabelInsideItsBoxInItsTextColor() {
		GraphView view = new GraphView();
		Node2 a = view.createNode(), b = view.createNode();
		// The 100x40 frames leave room for the label text inside each node.
		view.getNodeRealizer(a).setFrame(20, 20, 100, 40);
		view.getNodeRealizer(b).setFrame(220, 20, 100, 40);
		NodeLabel text = view.getNodeRealizer(a).getLabel(), html = view.getNodeRealizer(b).getLabel();
		text.setText("A-start");
		text.setTextColor(Color.red);
		HtmlLabelConfiguration renderer = new HtmlLabelConfiguration();
		// One renderer object is registered under both keys of the configuration, and the second
		// label uses that configuration.
		NodeLabel.getLayoutRegistry().addConfiguration("HtmlPainted", Map.of(y.view.YLabel._i.class, renderer, y.view.YLabel._d.class, renderer));
		html.setConfiguration("HtmlPainted");
		html.setText("<html><b>D</b>-end</html>");
		html.setTextColor(Color.green);
		// a default edge and a generic one, bent below it
		EdgeRealizer er = view.getEdgeRealizer(view.createEdge(a, b));
		view.setDefaultEdgeRealizer(new GenericEdgeRealizer());
		EdgeRealizer generic = view.getEdgeRealizer(view.createEdge(b, a));
		generic.appendBend(170, 90);
		er.d("e3");
		generic.d("e4");
		er.getLabel(0).setTextColor(Color.blue);
		generic.getLabel(0).setTextColor(Color.magenta);
		BufferedImage image = new BufferedImage(340, 100, BufferedImage.TYPE_INT_RGB);
		new GraphPainter().paint(image.createGraphics(), view);

		// Each label has its own text colour, so pixel counts of one label never include another
		// label's pixels. Requiring more than 10 pixels proves the text was drawn, and requiring
		// all of them to be inside the box proves none of it spilled out.
		for (YLabel label : new YLabel[] { text, html, er.getLabel(0), generic.getLabel(0) }) {
			Rect box = label.getBox();
			int inside = 0, all = 0;
			for (int x = 0; x < 340; x++)
				for (int y = 0; y < 100; y++)
					if (image.getRGB(x, y) == label.getTextColor().getRGB()) {
						all++;
						// Each pixel is tested by its centre, which lies half a unit from its
						// corner.
						if (box.contains(new y.geom.Point2D(x + 0.5, y + 0.5)))
							inside++;
					}
			assertTrue(inside > 10, label.getText());
			assertEquals(all, inside, label.getText());
		}
	}
}
