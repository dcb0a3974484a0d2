package y.view;

import java.awt.geom.Rectangle2D;

/**
 * Scratch objects for painting, one set per thread (b()): q a rectangle. A value held in one may
 * be overwritten by any nested call that uses it too.
 */
public final class sf {
	/**
	 * Each thread gets its own set on its first call of b(), so painting threads never share the
	 * rectangle.
	 */
	private static final ThreadLocal instances = ThreadLocal.withInitial(sf::new);

	public final Rectangle2D.Double q = new Rectangle2D.Double();

	private sf() {
	}

	public static sf b() {
		return (sf) instances.get();
	}
}
