/*
 * Sends four pointer events to a node label holding one HTML link through updateHyperlinks and
 * collects the HyperlinkEvents. Moving onto the link gives ENTERED, moving within it gives
 * nothing, moving to (5, 5) gives EXITED, and a click gives ACTIVATED. Each event carries the href
 * as its description, and its source maps back to the view.
 */
package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.Test;

import y.geom.Offset;
import y.view.ShapeNodeRealizer;

class HtmlLabelConfigurationTest {

	@Test
	void movingOverTheLinkEntersItMovingOffExitsItAClickActivatesIt() {
		NodeRealizer node = new ShapeNodeRealizer();
		node.setLocation(0, 0);
		node.setSize(100, 60);
		NodeLabel label = new NodeLabel("<html><a href=\"#a\">x</a></html>");
		label.setRealizer(node);
		HtmlLabelConfiguration html = new HtmlLabelConfiguration();
		// Only the _i key is registered, under the name "Html".
		NodeLabel.getLayoutRegistry().addConfiguration("Html", Collections.singletonMap(y.view.YLabel._i.class, html));
		label.setConfiguration("Html");
		label.fillBounds(new Rectangle2D.Double(0, 0, -1, -1));
		Offset box = label.getOffset();
		GraphView2 view = new GraphView2(new GraphView());

		List<HyperlinkEvent> events = new ArrayList<>();
		// The middle of the label box is taken as a point on the link text "x", the label's only
		// content.
		int x = (int) (box.x + box.width / 2), y = (int) (box.y + box.height / 2);
		html.updateHyperlinks(label, pointer(view, MouseEvent.MOUSE_MOVED, x, y), events::add);
		// One pixel to the right is still on the link, so no second ENTERED is sent. That is why
		// exactly three events are expected.
		html.updateHyperlinks(label, pointer(view, MouseEvent.MOUSE_MOVED, x + 1, y), events::add);
		// (5, 5) is off the link, so the link is exited.
		html.updateHyperlinks(label, pointer(view, MouseEvent.MOUSE_MOVED, 5, 5), events::add);
		html.updateHyperlinks(label, pointer(view, MouseEvent.MOUSE_CLICKED, x, y), events::add);

		assertEquals(3, events.size());
		assertEquals(HyperlinkEvent.EventType.ENTERED, events.get(0).getEventType());
		assertEquals(HyperlinkEvent.EventType.EXITED, events.get(1).getEventType());
		assertEquals(HyperlinkEvent.EventType.ACTIVATED, events.get(2).getEventType());
		for (HyperlinkEvent e : events)
			assertEquals("#a", e.getDescription());
		assertSame(view, HtmlLabelConfiguration.HtmlLinkEvent.forSource(events.get(0).getSource()));
	}

	private static PointerEvent pointer(GraphContext view, int id, int x, int y) {
		// The click count of 1 and the button BUTTON1 make the MOUSE_CLICKED event a plain left
		// click.
		return new PointerEvent(view, new MouseEvent(view, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}
}
