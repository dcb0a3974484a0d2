package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

class DrawablesTest {

	@Test
	void strokeWidensTheShapeBoundsAndACompositeLeavesItsChildrensBounds() {
		StyledShape first = new StyledShape(new Rectangle(0, 0, 10, 10), Color.red, null, Color.black, new BasicStroke(2.5f));
		// The 2.5 stroke makes the 10-by-10 square report bounds 3 larger on each side.
		assertEquals(new Rectangle(-3, -3, 16, 16), first.getBounds());
		CompositeItem composite = new CompositeItem();
		// With no children the bounds have negative size, which java.awt.Rectangle treats as
		// empty.
		assertEquals(new Rectangle(0, 0, -1, -1), composite.getBounds());

		composite.addChild(first);
		composite.addChild(new StyledShape(new Rectangle(20, 20, 10, 10), Color.red));
		// The union runs from -3 to 30. The unstroked second square adds no margin.
		assertEquals(new Rectangle(-3, -3, 33, 33), composite.getBounds());
		// Adding first to the composite leaves its own bounds unchanged.
		assertEquals(new Rectangle(-3, -3, 16, 16), first.getBounds());
	}
}
