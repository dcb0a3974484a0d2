package graph.view;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * A mode of a view: it listens to the mouse on the view component (added there as mouse and
 * mouse motion listener). A mode made without a view works on the view its events come from. It
 * keeps the event being handled (mouseEvent), the last press or drag (lastPoint) and the last
 * release (releaseEvent). Unless it drags something else (selectsByBox), a press and drag draws a
 * selection box (a RectangleSelectionHandler) whose area goes to applySelection on release: added
 * to the old selection with the modifier (shift) held, else in place of it.
 */
public abstract class ViewMode extends MouseInputAdapter {
	protected GraphContext graph;
	protected MouseEvent mouseEvent, lastPoint, releaseEvent;
	private RectangleSelectionHandler box;

	public ViewMode() {
	}

	public ViewMode(GraphContext view) {
		graph = view;
	}

	// the graph the view shows
	public GraphView getView() {
		return graph.getGraphView();
	}

	public void mousePressed(MouseEvent e) {
		// Tracked first, so graph is the view of this event before its coordinates are turned into
		// world ones.
		lastPoint = track(e);
		if (selectsByBox()) {
			box = new RectangleSelectionHandler() {
				{
					// The handler keeps the view of the press; a drag or release from another view
					// does not change it.
					view = graph;
				}

				protected void applySelection(Rectangle area, boolean deselectOther) {
					// The handler's flag says whether to drop the old selection, so its negation
					// means adding to it.
					ViewMode.this.applySelection(area, !deselectOther);
				}
			};
			box.startAt(graph.toWorldX(e.getX()), graph.toWorldY(e.getY()));
		}
	}

	public void mouseDragged(MouseEvent e) {
		lastPoint = track(e);
		if (box != null)
			box.dragTo(graph.toWorldX(e.getX()), graph.toWorldY(e.getY()));
	}

	public void mouseReleased(MouseEvent e) {
		releaseEvent = track(e);
		if (box != null) {
			double x = graph.toWorldX(e.getX()), y = graph.toWorldY(e.getY());
			// With shift held, the old selection stays; otherwise only what lies inside the box is
			// selected.
			if (isModifierPressed(e))
				box.finishSelection(x, y);
			else
				box.finishAndSelectInside(x, y);
			// Cleared so that a drag or release without a new press draws nothing.
			box = null;
		}
	}

	// whether a press and drag draws a selection box; a mode that drags something else says no
	protected boolean selectsByBox() {
		return true;
	}

	// selects what the area (world coordinates) covers, added to the old selection or in place of
	// it; a mode that selects overrides it
	protected void applySelection(Rectangle area, boolean addToOld) {
	}

	// whether the event has the modifier (shift) held that adds to what a gesture does
	protected boolean isModifierPressed(MouseEvent e) {
		// A null event counts as no modifier held.
		return e != null && e.isShiftDown();
	}

	private MouseEvent track(MouseEvent e) {
		// When the source has no context, the mode keeps the view it had, which is null for a mode
		// made without one.
		GraphContext source = GraphContext.forSource(e.getSource());
		if (source != null)
			graph = source;
		return mouseEvent = e;
	}
}
