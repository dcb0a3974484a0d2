package graph.view;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * A tool that works on a view for its owner (a mode that hands it the pointer): it knows the
 * view and whether a gesture of it is under way. Added to a view as mouse motion listener, it
 * works on the view the pointer moves over, as a mode does.
 */
public abstract class ViewTool extends MouseInputAdapter {
	protected GraphContext view;
	private boolean editing;

	public ViewTool() {
	}

	public ViewTool(GraphContext view) {
		this.view = view;
	}

	/**
	 * Only moves switch the view; presses and drags work on the view of the last move.
	 */
	public void mouseMoved(MouseEvent e) {
		GraphContext source = GraphContext.forSource(e.getSource());
		if (source != null)
			view = source;
	}

	// the graph the view shows
	public GraphView getGraph() {
		return view.getGraphView();
	}

	public boolean isEditing() {
		return editing;
	}

	protected void setEditing(boolean editing) {
		this.editing = editing;
	}

	// readies the hits the tool collected before it uses them; a tool that reorders or drops
	// hits overrides it
	protected void prepareHits(HitSet hits) {
	}

	// called when a gesture is over: the view shows what it left
	protected void finish() {
		// The view must be set by the constructor or a move before this is called.
		view.updateView();
	}
}
