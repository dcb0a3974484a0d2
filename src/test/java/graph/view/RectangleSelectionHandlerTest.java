/*
 * Drives RectangleSelectionHandler directly through startAt, dragTo and releaseAt, and captures
 * what it hands to applySelection through an anonymous subclass that writes into the test's
 * fields. The view is painted to an image during and after the drag to check that the box is shown
 * only while dragging.
 */
package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class RectangleSelectionHandlerTest {

	/**
	 * Set only by the overridden applySelection; it stays null if that method is never called.
	 */
	Rectangle applied;
	Boolean deselectOther;

	@Test
	void draggingFrom10_10To4_20HandsTheBox4_10_6_10ToTheSelection() {
		GraphView2 view = new GraphView2(new GraphView());
		view.setSize(60, 60);
		RectangleSelectionHandler handler = new RectangleSelectionHandler(view) {
			protected void applySelection(Rectangle r, boolean deselect) {
				applied = r;
				deselectOther = deselect;
			}
		};
		handler.startAt(10, 10);
		// Dragging left and down from (10,10) to (4,20) gives a box with its corner at (4,10),
		// width 10 - 4 = 6 and height 20 - 10 = 10.
		handler.dragTo(4, 20);
		assertTrue(handler.isEditing());
		// the box shows on the view while it is dragged
		assertEquals(Color.black.getRGB(), paint(view).getRGB(4, 15));

		handler.releaseAt(4, 20);
		assertEquals(new Rectangle(4, 10, 6, 10), applied);
		assertFalse(deselectOther);
		assertFalse(handler.isEditing());
		// After the release the box is no longer painted.
		assertEquals(Color.white.getRGB(), paint(view).getRGB(4, 15));
	}

	private static BufferedImage paint(GraphContext view) {
		BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
		view.paint(image.createGraphics());
		return image;
	}
}
