package graph.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Something painted on a view, under the obfuscated names: b paints it. Drawable is the same
 * under the readable names.
 */
public interface zc {
	/**
	 * The bounds are whole numbers, as java.awt.Rectangle holds ints.
	 */
	Rectangle getBounds();

	void b(Graphics2D g);
}
