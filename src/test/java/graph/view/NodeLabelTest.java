/*
 * Checks NodeLabel's position models on a 100x60 shape node. A new label is internal and centred.
 * TOP moves it into the upper part. SIDES defaults to NORTH and offers four candidates, all
 * outside the node. Switching to FREE keeps the label where it was, and a clone of a free label
 * keeps the type and the same parameter object.
 */
package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

import y.base.PointList;
import y.geom.Offset;
import y.layout.LabelCandidate;
import y.layout.SimpleLabelSpec;
import y.view.ShapeNodeRealizer;

class NodeLabelTest {

	@Test
	void newLabelIsCentredInsideAndTopMovesItUpSidesOffersFourOutsidePlaces() {
		NodeRealizer node = new ShapeNodeRealizer();
		node.setLocation(0, 0);
		node.setSize(100, 60);
		NodeLabel label = new NodeLabel("x");
		label.setRealizer(node);
		assertEquals(NodeLabel.INTERNAL, label.getModelType());
		assertEquals(NodeLabel.CENTER, label.getPlacement());
		label.fillBounds(new Rectangle2D.Double(0, 0, -1, -1));
		// The centre (50, 30) is the node's own centre.
		assertEquals(50, label.getRealizerBox().getCenter().x, 1e-9);
		assertEquals(30, label.getRealizerBox().getCenter().y, 1e-9);

		label.setPlacement(NodeLabel.TOP);
		Rectangle2D box = new Rectangle2D.Double(0, 0, -1, -1);
		label.fillBounds(box);
		// TOP leaves a gap of 4 between the node's top and the label, and the label box ends above
		// the node's middle at y = 30.
		assertEquals(4, box.getMinY(), 1e-9);
		assertTrue(box.getMaxY() < 30);

		label.setModelType(NodeLabel.SIDES);
		assertEquals(NodeLabel.NORTH, label.getPlacement());
		SimpleLabelSpec spec = new SimpleLabelSpec();
		// The spec carries only the label's oriented box, so the candidates depend on the label's
		// size.
		spec.setBox(label.getOrientedBox());
		PointList candidates = label.getPositionModel().createCandidates(spec, node);
		assertEquals(4, candidates.size());
		for (Object c : candidates) {
			Offset b = ((LabelCandidate) c).box().getBounds();
			// Each candidate's bounds are checked against the node's full rectangle, so even a
			// touching overlap fails.
			assertFalse(new Rectangle2D.Double(b.x, b.y, b.width, b.height).intersects(0, 0, 100, 60));
		}
	}

	@Test
	void switchingToFreeKeepsTheLabelWhereItWas() {
		NodeRealizer node = new ShapeNodeRealizer();
		// The node is placed away from the origin, so the boxes before and after the switch depend
		// on the node's position.
		node.setLocation(40, 20);
		NodeLabel label = new NodeLabel("x");
		label.setRealizer(node);
		label.setPlacement(NodeLabel.TOP);
		Rectangle2D before = new Rectangle2D.Double(0, 0, -1, -1), after = new Rectangle2D.Double(0, 0, -1, -1);
		label.fillBounds(before);
		label.setModelType(NodeLabel.FREE);
		assertEquals(NodeLabel.ANYWHERE, label.getPlacement());
		label.fillBounds(after);
		assertEquals(before, after);
	}

	@Test
	void aCopyOfAFreeLabelIsFreeWithTheSameOffset() {
		NodeLabel label = new NodeLabel("x");
		label.setModelType(NodeLabel.FREE);
		Object offset = new y.h.e.Offset(5, 7);
		label.setModelParameter(offset);
		NodeLabel copy = (NodeLabel) label.clone();
		assertEquals(NodeLabel.FREE, copy.getModelType());
		assertEquals(NodeLabel.ANYWHERE, copy.getPlacement());
		// The same parameter object, not a copy of it, sits in the clone.
		assertSame(offset, copy.getModelParameter());
	}
}
