/*
 * Dispatches synthetic mouse-moved events to a view that has a HoverTooltipHandler and reads back
 * its tooltip text. A node shows its label text, an edge shows its label text, and empty space
 * shows null. With port tooltips on and node tooltips off, only a point on the port shows text,
 * and that text is the owning node's label.
 */
package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node2;

class HoverTooltipHandlerTest {

	@Test
	void hoveringANodeAnEdgeAndEmptySpaceShowsTheirLabelTextsAndNone() {
		GraphView graph = new GraphView();
		Node2 a = graph.createNode(), b = graph.createNode();
		graph.getNodeRealizer(a).setFrame(new java.awt.geom.Rectangle2D.Double(10, 10, 20, 20));
		graph.getNodeRealizer(b).setFrame(new java.awt.geom.Rectangle2D.Double(100, 100, 20, 20));
		graph.getNodeRealizer(a).getLabel().setText("A");
		Edge e = graph.createEdge(a, b);
		EdgeLabel label = new y.view.EdgeLabel();
		graph.getEdgeRealizer(e).addLabel(label);
		label.setText("E");
		GraphView2 view = new GraphView2(graph);
		view.addMouseMotionListener(new HoverTooltipHandler());

		// (12, 28) is inside a and off the edge's diagonal, (65, 65) is on the edge between the
		// nodes, and (200, 20) touches nothing.
		assertEquals("A", hover(view, 12, 28));
		assertEquals("E", hover(view, 65, 65));
		assertNull(hover(view, 200, 20));
	}

	@Test
	void hoveringANodePortWithPortTooltipsShowsTheLabelThatMeetsIt() {
		GraphView graph = new GraphView();
		Node2 n = graph.createNode();
		graph.getNodeRealizer(n).setFrame(new java.awt.geom.Rectangle2D.Double(50, 50, 60, 40));
		graph.getNodeRealizer(n).getLabel().setText("N");
		graph.getNodeRealizer(n).addPort(new NodePort(16, 16));
		GraphView2 view = new GraphView2(graph);
		view.setSize(300, 200);
		HoverTooltipHandler handler = new HoverTooltipHandler();
		handler.setPortTooltipEnabled(true);
		handler.setNodeTooltipEnabled(false);
		view.addMouseMotionListener(handler);

		assertEquals("N", hover(view, 80, 70));
		// (60, 55) is inside the node but off the port, and node tooltips are off, so no text is
		// shown.
		assertNull(hover(view, 60, 55));
	}

	private static String hover(GraphView2 view, int x, int y) {
		// dispatchEvent runs the component's listeners on this thread, so the tooltip text can be
		// read right after it.
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
		return view.getToolTipText();
	}
}
