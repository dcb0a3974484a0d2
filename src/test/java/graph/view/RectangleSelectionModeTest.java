/*
 * Selects nodes by dragging a box with synthetic mouse events on a GraphView2, then reads the
 * selection from each node realizer. The first test checks that a plain drag replaces the
 * selection and a shift drag adds to it. The second makes a a child of a 100x100 group node
 * through the parent and group data providers, and checks that the group joins the selection only
 * when the box covers all of it.
 */
package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

import app.balloon.BalloonModel;
import y.base.NodeMap;
import y.base.Node2;
import y.util.Maps;

class RectangleSelectionModeTest {
	GraphView graph = new GraphView();
	GraphView2 view = new GraphView2(graph);
	/**
	 * Field initializers run in order, so graph exists before node() is called. a spans
	 * (10,10)-(30,30) and b spans (100,100)-(120,120).
	 */
	Node2 a = node(10, 10), b = node(100, 100);

	private Node2 node(double x, double y) {
		Node2 v = graph.createNode();
		// Here the location is the upper-left corner, not the centre.
		graph.getNodeRealizer(v).setLocation(x, y);
		graph.getNodeRealizer(v).setSize(20, 20);
		return v;
	}

	@Test
	void draggingABoxSelectsTheNodesInItAndTheModifierKeepsTheOldSelection() {
		graph.createEdge(a, b);
		RectangleSelectionMode mode = new RectangleSelectionMode();
		view.addMouseListener(mode);
		view.addMouseMotionListener(mode);

		// The box from (90,90) to (130,130) holds all of b.
		drag(90, 90, 130, 130, 0);
		assertTrue(selected(b));
		// A drag without modifiers clears b and selects only a.
		drag(0, 0, 50, 50, 0);
		assertTrue(selected(a));
		assertFalse(selected(b));
		// The edge from a to b is not selected, although a is.
		assertFalse(graph.selectedEdges().ok());

		// With shift held, a stays selected while b is added.
		drag(90, 90, 130, 130, InputEvent.SHIFT_DOWN_MASK);
		assertTrue(selected(a));
		assertTrue(selected(b));
	}

	@Test
	void aGroupNodeIsSelectedOnlyWhenTheBoxHoldsAllOfIt() {
		Node2 group = node(0, 0);
		// The group spans (0,0)-(100,100) and holds a.
		graph.getNodeRealizer(group).setSize(100, 100);
		NodeMap parents = Maps.createNodeMap(), groups = Maps.createNodeMap();
		parents.set(a, group);
		groups.setBool(group, true);
		graph.addDataProvider(BalloonModel.PARENT_KEY, parents);
		graph.addDataProvider(BalloonModel.GROUP_KEY, groups);
		RectangleSelectionMode mode = new RectangleSelectionMode();
		view.addMouseListener(mode);
		view.addMouseMotionListener(mode);

		// The box (0,0)-(50,50) holds a but only part of the group.
		drag(0, 0, 50, 50, 0);
		assertTrue(selected(a));
		assertFalse(selected(group));
		// The box (-5,-5)-(105,105) holds the whole group.
		drag(-5, -5, 105, 105, 0);
		assertTrue(selected(group));
	}

	private boolean selected(Node2 v) {
		return graph.getNodeRealizer(v).isSelected();
	}

	private void drag(int x1, int y1, int x2, int y2, int modifiers) {
		mouse(MouseEvent.MOUSE_PRESSED, x1, y1, modifiers);
		mouse(MouseEvent.MOUSE_DRAGGED, x2, y2, modifiers);
		mouse(MouseEvent.MOUSE_RELEASED, x2, y2, modifiers);
	}

	private void mouse(int id, int x, int y, int modifiers) {
		// Button 1 is held and pressed on every event, together with any given modifiers; the
		// click count is 1 and the timestamp is 0.
		view.dispatchEvent(new MouseEvent(view, id, 0, InputEvent.BUTTON1_DOWN_MASK | modifiers, x, y, 1, false, MouseEvent.BUTTON1));
	}
}
