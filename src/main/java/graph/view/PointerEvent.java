package graph.view;

import java.awt.event.MouseEvent;

/**
 * A mouse event on a view at world coordinates: what label renderers are told of the pointer.
 */
public class PointerEvent {
	private final MouseEvent event;
	private final double x, y;

	public PointerEvent(GraphContext view, MouseEvent event) {
		this.event = event;
		// World coordinates are computed once here, so a later zoom or scroll does not change
		// them.
		x = view.toWorldX(event.getX());
		y = view.toWorldY(event.getY());
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	/**
	 * This and the getters below read straight through to the wrapped AWT event.
	 */
	public int getId() {
		return event.getID();
	}

	public Object getSource() {
		return event.getSource();
	}

	public long getWhen() {
		return event.getWhen();
	}

	public int getModifiers() {
		return event.getModifiers();
	}

	public int getClickCount() {
		return event.getClickCount();
	}

	public boolean isPopupTrigger() {
		return event.isPopupTrigger();
	}

	public int getButton() {
		return event.getButton();
	}
}
