package graph.view;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * A mode of a view: it listens to the mouse on the view component (added there as mouse and
 * mouse motion listener). A mode made without a view works on the view its events come from. It
 * keeps the event being handled (mouseEvent), the last press or drag (lastPoint) and the last
 * release (releaseEvent).
 */
public abstract class ViewMode extends MouseInputAdapter {
	protected GraphContext graph;
	protected MouseEvent mouseEvent, lastPoint, releaseEvent;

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
		lastPoint = track(e);
	}

	public void mouseDragged(MouseEvent e) {
		lastPoint = track(e);
	}

	public void mouseReleased(MouseEvent e) {
		releaseEvent = track(e);
	}

	private MouseEvent track(MouseEvent e) {
		GraphContext source = GraphContext.forSource(e.getSource());
		if (source != null)
			graph = source;
		return mouseEvent = e;
	}
}
