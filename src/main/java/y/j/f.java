package y.j;

/**
 * Walks the segments of a path under the obfuscated names: d() whether it points at one, c() on
 * to the next, y() the segment; y.geom.SegmentCursor is one.
 */
public abstract class f {
	/**
	 * Loop while d() holds, reading y() before c(), as s.b() does.
	 */
	public abstract boolean d();

	public abstract void c();

	public abstract h y();
}
