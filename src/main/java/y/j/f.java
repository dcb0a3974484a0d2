package y.j;

/**
 * A cursor over the segments of a path (y.geom.SegmentCursor): d() tells whether it points at one,
 * y() gives it, c() moves on.
 */
public interface f {
	boolean d();

	void c();

	h y();
}
