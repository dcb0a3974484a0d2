/*
 * Follows one edge realizer's bends through the view's edge path, the layout-side Bends object,
 * painting and copying. It then checks that a copied node realizer keeps its label text, model and
 * placement, that the copy owns its label, and that it has a single label.
 */
package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node2;
import y.layout.Bends;

class RealizerTest {

	@Test
	void bendsAreTheEdgePathAndPaintedAndCopiesKeepBendsAndLabels() {
		GraphView view = new GraphView();
		Node2 a = view.createNode(), b = view.createNode();
		// The new node at default location gives path ends at (15,15) and (115,15), the centres of
		// 30x30 nodes at x = 0 and x = 100.
		view.setLocation(b, 100, 0);
		Edge e = view.createEdge(a, b);
		EdgeRealizer er = view.getEdgeRealizer(e);
		Bend first = er.appendBend(40, 60);
		er.appendBend(90, 60);
		// The new bend goes in right after first, so the path reads (40,60), (65,70), (90,60)
		// between the end points.
		er.createBend(65, 70, first, 0);
		assertEquals("[(15.0,15.0), (40.0,60.0), (65.0,70.0), (90.0,60.0), (115.0,15.0)]",
				java.util.Arrays.toString(view.getPath(e).toPointArray()));

		// a layouter setting the path sets the bends
		Bends path = view.getEdgeLayout(e);
		// Clearing and refilling the layout's point list replaces the realizer's bends, leaving
		// the single bend at (65,60).
		path.clearPoints();
		path.addPoint(65, 60);
		assertEquals(1, er.bendCount());
		// The new bend points back to the realizer that owns it.
		assertSame(er, er.firstBend().getRealizer());

		BufferedImage image = new BufferedImage(140, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 140, 80);
		new GraphPainter().paint(g, view);
		// The edge is drawn black through its bend at (65,60); (65,15), on the old straight line
		// between the node centres, stays white.
		assertEquals(Color.black.getRGB(), image.getRGB(65, 60));
		assertEquals(Color.white.getRGB(), image.getRGB(65, 15));

		EdgeRealizer edgeCopy = er.createCopy();
		assertEquals(65, edgeCopy.getBend(0).getX());
		// The copy's bend belongs to the copy, not to the original realizer.
		assertSame(edgeCopy, edgeCopy.getBend(0).getRealizer());

		NodeRealizer nr = view.getNodeRealizer(a);
		nr.getLabel().setText("A");
		nr.getLabel().setModelType(NodeLabel.SIDES);
		nr.getLabel().setPlacement(NodeLabel.EAST);
		NodeRealizer nodeCopy = nr.createCopy();
		assertEquals("A", nodeCopy.getLabel().getText());
		assertEquals(NodeLabel.SIDES, nodeCopy.getLabel().getModelType());
		assertEquals(NodeLabel.EAST, nodeCopy.getLabel().getPlacement());
		// The copied label points back to the copied realizer.
		assertSame(nodeCopy, nodeCopy.getLabel().getRealizer());
		assertEquals(1, nodeCopy.labelCount());
	}
}
