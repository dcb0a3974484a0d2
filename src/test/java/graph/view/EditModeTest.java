package graph.view;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EditModeTest {

	@Test
	void pressDragAndReleaseOnTheViewReachTheEditAtWorldCoordinates() {
		GraphView2 view = new GraphView2(new GraphView());
		view.setZoom(2);
		List<String> calls = new ArrayList<>();
		// made without a view: it works on the view its events come from
		EditMode mode = new EditMode() {
			public void startEditing(double x, double y) {
				calls.add("start " + x + "," + y);
				setEditing(x > 0);
			}

			public void dragTo(double x, double y) {
				calls.add("drag " + x + "," + y);
			}

			public void finishDrag(double x, double y) {
				super.finishDrag(x, y);
				calls.add("finish " + x + "," + y);
				setEditing(false);
			}
		};
		view.addMouseListener(mode);
		view.addMouseMotionListener(mode);

		// a press on nothing starts no edit: its drag and release go nowhere
		mouse(view, MouseEvent.MOUSE_PRESSED, 0, 0);
		mouse(view, MouseEvent.MOUSE_DRAGGED, 10, 10);
		mouse(view, MouseEvent.MOUSE_RELEASED, 10, 10);
		mouse(view, MouseEvent.MOUSE_PRESSED, 20, 40);
		mouse(view, MouseEvent.MOUSE_DRAGGED, 30, 40);
		mouse(view, MouseEvent.MOUSE_RELEASED, 30, 40);
		assertEquals(List.of("start 0.0,0.0", "start 10.0,20.0", "drag 15.0,20.0", "finish 15.0,20.0"), calls);
		assertSame(view.getGraphView(), mode.getGraph());
		assertEquals(30, mode.lastPoint.getX());
	}

	private static void mouse(GraphContext view, int id, int x, int y) {
		view.dispatchEvent(new MouseEvent(view, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}
}
