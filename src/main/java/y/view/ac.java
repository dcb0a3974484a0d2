package y.view;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Where a painter finds the path changer (ye) for an edge: the value of the rendering hint b on
 * the graphics context, null when there is none.
 */
public final class ac {
	/**
	 * Only ye values are compatible, so RenderingHints.put rejects any other value under this key
	 * with IllegalArgumentException. The int tells keys of one class apart.
	 */
	public static final RenderingHints.Key b = new RenderingHints.Key(0) {
		public boolean isCompatibleValue(Object value) {
			return value instanceof ye;
		}
	};

	private ac() {
	}

	public static ye b(EdgeRealizer er, Graphics2D g) {
		Object value = g.getRenderingHint(b);
		// The result depends only on g. A missing hint also yields null.
		return value instanceof ye ? (ye) value : null;
	}
}
