/*
 * Drives OrthogonalEdgeEditMode with synthetic left-button mouse events sent to a GraphView2 that
 * wraps the shared GraphView, then compares the edge's path string with an expected route. Nodes
 * are 20x20 squares centred on the given point, so routes start and end at node centres unless the
 * mode moves them. The tests cover normalizing a diagonal edge without any events, dragging a
 * segment out into a detour, snapping to a nearby parallel segment, dragging with direct routing
 * turned off, and an edit ending when its edge is removed.
 */
package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

import y.base.Edge;
import y.base.Node2;

class OrthogonalEdgeEditModeTest {
	GraphView graph = new GraphView();

	// a 20x20 node centred at the point
	private Node2 node(double cx, double cy) {
		// The realizer's location is its upper-left corner, so subtracting half the size (10)
		// centres the node on (cx, cy).
		Node2 v = graph.createNode();
		graph.getNodeRealizer(v).setSize(20, 20);
		graph.getNodeRealizer(v).setLocation(cx - 10, cy - 10);
		return v;
	}

	private static String route(GraphView graph, Edge e) {
		return graph.getPath(e).toString();
	}

	@Test
	void normalizingAStraightDiagonalEdgeBendsItAtHalfItsLongerSpan() {
		// Ends at (0,0) and (100,50): the x span of 100 is the longer one, so the vertical step is
		// placed at x = 100 / 2 = 50.
		Edge e = graph.createEdge(node(0, 0), node(100, 50));
		// The assertion expects normalizeBends to report true for this straight diagonal edge.
		assertTrue(OrthogonalEdgeEditMode.normalizeBends(graph.getRealizer(e)));
		assertEquals("[(0.0,0.0), (50.0,0.0), (50.0,50.0), (100.0,50.0)]", route(graph, e));
	}

	@Test
	void draggingTheMiddleOfAStraightEdgeDownMovesANewSegmentThere() {
		Edge e = graph.createEdge(node(0, 0), node(200, 0));
		GraphView2 view = new GraphView2(graph);
		OrthogonalEdgeEditMode mode = new OrthogonalEdgeEditMode();
		view.addMouseListener(mode);
		view.addMouseMotionListener(mode);

		// The press at (100,0) lands in the middle of the 200-long horizontal edge.
		mouse(view, MouseEvent.MOUSE_PRESSED, 100, 0);
		mouse(view, MouseEvent.MOUSE_DRAGGED, 100, 40);
		mouse(view, MouseEvent.MOUSE_RELEASED, 100, 40);
		// The dragged part becomes a segment at y = 40 running from x = 50 to x = 150, a quarter
		// and three quarters of the way along the 0..200 edge, with vertical steps back to y = 0
		// at each side.
		assertEquals("[(0.0,0.0), (50.0,0.0), (50.0,40.0), (150.0,40.0), (150.0,0.0), (200.0,0.0)]", route(graph, e));
		// Releasing the button ends the edit.
		assertFalse(mode.isEditing());
	}

	@Test
	void theDraggedSegmentSnapsToAParallelSegmentNearbyUnlessTheTriggerModifierIsHeld() {
		Edge e = graph.createEdge(node(0, 0), node(200, 0));
		// This edge lies at y = 42, two units from the drop point y = 40, which is near enough to
		// pull the dragged segment onto it.
		graph.createEdge(node(300, 42), node(400, 42));
		GraphView2 view = new GraphView2(graph);
		OrthogonalEdgeEditMode mode = new OrthogonalEdgeEditMode();
		view.addMouseListener(mode);
		view.addMouseMotionListener(mode);

		mouse(view, MouseEvent.MOUSE_PRESSED, 100, 0);
		mouse(view, MouseEvent.MOUSE_DRAGGED, 100, 40);
		mouse(view, MouseEvent.MOUSE_RELEASED, 100, 40);
		assertEquals("[(0.0,0.0), (50.0,0.0), (50.0,42.0), (150.0,42.0), (150.0,0.0), (200.0,0.0)]", route(graph, e));

		// with the trigger modifier (ctrl) the segment goes where the pointer is
		mouse(view, MouseEvent.MOUSE_PRESSED, 100, 42, InputEvent.CTRL_DOWN_MASK);
		// The press at y = 42 grabs the segment that snapped in the first drag. The bends stay at
		// x = 50 and 150, so this drag moves that segment instead of adding another detour.
		mouse(view, MouseEvent.MOUSE_DRAGGED, 100, 40, InputEvent.CTRL_DOWN_MASK);
		mouse(view, MouseEvent.MOUSE_RELEASED, 100, 40, InputEvent.CTRL_DOWN_MASK);
		assertEquals("[(0.0,0.0), (50.0,0.0), (50.0,40.0), (150.0,40.0), (150.0,0.0), (200.0,0.0)]", route(graph, e));
	}

	@Test
	void withoutDirectRoutingAStraightEdgeMovesWholeButItsEndsStayOnTheirNodes() {
		Edge e = graph.createEdge(node(0, 0), node(200, 0));
		GraphView2 view = new GraphView2(graph);
		OrthogonalEdgeEditMode mode = new OrthogonalEdgeEditMode();
		// With this off, the drag is expected to move the straight edge as a whole rather than
		// break it into a detour.
		mode.setAllowDirectRouting(false);
		view.addMouseListener(mode);
		view.addMouseMotionListener(mode);

		mouse(view, MouseEvent.MOUSE_PRESSED, 100, 0);
		mouse(view, MouseEvent.MOUSE_DRAGGED, 100, 40);
		mouse(view, MouseEvent.MOUSE_RELEASED, 100, 40);
		// The edge stays straight with no bends, and its y stops at 10, the lower border of both
		// nodes centred on y = 0, rather than reaching 40.
		assertEquals("[(0.0,10.0), (200.0,10.0)]", route(graph, e));
	}

	@Test
	void removingTheEdgeBeingEditedEndsTheEdit() {
		Edge e = graph.createEdge(node(0, 0), node(200, 0));
		GraphView2 view = new GraphView2(graph);
		OrthogonalEdgeEditMode mode = new OrthogonalEdgeEditMode();
		view.addMouseListener(mode);
		// Only a mouse listener is added because a single press is enough to start the edit.
		mouse(view, MouseEvent.MOUSE_PRESSED, 100, 0);
		assertTrue(mode.isEditing());
		// Removing the edge ends the edit at once, with no release event.
		graph.removeEdge(e);
		assertFalse(mode.isEditing());
	}

	/**
	 * Same as the overload below with no extra modifier keys.
	 */
	private static void mouse(GraphContext view, int id, int x, int y) {
		mouse(view, id, x, y, 0);
	}

	private static void mouse(GraphContext view, int id, int x, int y, int modifiers) {
		// Button 1 is held and pressed on every event, together with any extra modifiers; the
		// timestamp is 0, the click count is 1 and the event is not a popup trigger.
		view.dispatchEvent(new MouseEvent(view, id, 0, InputEvent.BUTTON1_DOWN_MASK | modifiers, x, y, 1, false, MouseEvent.BUTTON1));
	}
}
