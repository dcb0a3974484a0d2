package graph.view;

import java.awt.event.MouseEvent;

/**
 * A mode that edits the graph by dragging: a press starts the edit at the pointer, drags move it
 * while it is under way and the release finishes it, all at the pointer's world coordinates.
 */
public abstract class EditMode extends ViewMode {
	/**
	 * Only setEditing changes this; drags and the release reach dragTo and finishDrag only while
	 * it is true.
	 */
	private boolean editing;

	// the graph the view shows
	public GraphView getGraph() {
		return getView();
	}

	// an edit mode drags what it edits, not a selection box
	protected boolean selectsByBox() {
		return false;
	}

	// all elements at the point (world coordinates), in the order of HitSet
	protected HitSet getHits(double x, double y) {
		return new HitSet(getGraph(), x, y, false);
	}

	// the coordinates an edit works at for the pointer's; a mode on a grid overrides them
	protected double adjustX(double x) {
		return x;
	}

	protected double adjustY(double y) {
		return y;
	}

	// takes off the listeners an edit put on the view and its graph; the base puts none
	public void removeListeners() {
	}

	public boolean isEditing() {
		return editing;
	}

	protected void setEditing(boolean editing) {
		this.editing = editing;
	}

	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		// The view mode's own press handling runs first, then the edit starts at the pointer's
		// pixel position converted to world coordinates.
		startEditing(graph.toWorldX(e.getX()), graph.toWorldY(e.getY()));
	}

	public void mouseDragged(MouseEvent e) {
		super.mouseDragged(e);
		// A drag or release with no edit under way goes to the view mode only.
		if (editing)
			dragTo(graph.toWorldX(e.getX()), graph.toWorldY(e.getY()));
	}

	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
		if (editing)
			finishDrag(graph.toWorldX(e.getX()), graph.toWorldY(e.getY()));
	}

	// starts an edit at the point; an edit under way sets editing
	public abstract void startEditing(double x, double y);

	public abstract void dragTo(double x, double y);

	// ends the edit at the point: the view shows the result
	public void finishDrag(double x, double y) {
		graph.updateView();
	}
}
