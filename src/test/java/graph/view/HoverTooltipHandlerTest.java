package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import y.base.Node2;

class HoverTooltipHandlerTest {

	@Test
	void hoveringANodeShowsItsLabelTextAndEmptySpaceNone() {
		GraphView graph = new GraphView();
		Node2 a = graph.createNode(), b = graph.createNode();
		graph.getNodeRealizer(a).setFrame(new java.awt.geom.Rectangle2D.Double(10, 10, 20, 20));
		graph.getNodeRealizer(b).setFrame(new java.awt.geom.Rectangle2D.Double(100, 100, 20, 20));
		graph.getNodeRealizer(a).getLabel().setText("A");
		graph.createEdge(a, b);
		GraphView2 view = new GraphView2(graph);
		HoverTooltipHandler tooltips = new HoverTooltipHandler();
		tooltips.view = view;

		// the edge without a label lies at the point too: the node gives the text
		tooltips.updateTooltip(20, 20);
		assertEquals("A", view.getToolTipText());
		tooltips.updateTooltip(200, 200);
		assertNull(view.getToolTipText());
	}
}
