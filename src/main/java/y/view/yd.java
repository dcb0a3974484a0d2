package y.view;

import java.awt.Stroke;

/**
 * Strokes of the view: k the thin line a reduced edge is drawn with.
 */
public final class yd {
	/**
	 * It is made once and shared by every reduced edge.
	 */
	public static final Stroke k = graph.view.LineType.getLineType(1, (byte) 0);

	private yd() {
	}
}
