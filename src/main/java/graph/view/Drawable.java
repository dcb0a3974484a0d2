package graph.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Something that paints itself into a graphics context within its bounds.
 */
public interface Drawable extends zc {
	Rectangle getBounds();

	void paint(Graphics2D g);

	/**
	 * The base interface calls b; it only paints.
	 */
	default void b(Graphics2D g) {
		paint(g);
	}
}
