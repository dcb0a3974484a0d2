package y.view;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Rendering hints of the view. bb tells edge painters whether to paint the labels of the edges: i
 * never, y also when they paint reduced (otherwise only when they paint in full). b(g) tells
 * whether the graphics context paints without antialiasing, where a reduced edge is drawn as whole
 * pixel lines through its bends.
 */
public final class og {
	private static final class Key extends RenderingHints.Key {
		Key(int key) {
			super(key);
		}

		public boolean isCompatibleValue(Object value) {
			// Only the objects i and y are accepted, compared by identity, so an equal string from
			// elsewhere is rejected.
			return value == i || value == y;
		}
	}

	public static final RenderingHints.Key bb = new Key(0);
	public static final Object i = "og.labels.never";
	public static final Object y = "og.labels.reduced";

	private og() {
	}

	public static boolean b(Graphics2D g) {
		// A missing antialiasing hint (null) counts as painting without antialiasing.
		return !RenderingHints.VALUE_ANTIALIAS_ON.equals(g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
	}
}
