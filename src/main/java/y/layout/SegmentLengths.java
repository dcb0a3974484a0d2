package y.layout;

/**
 * The minimum lengths of the first, the last and any segment of an edge, under their readable
 * names.
 */
public class SegmentLengths extends y.h.g.e_2 {
	public double getFirstSegmentLength() {
		return b();
	}

	public void setFirstSegmentLength(double length) {
		b(length);
	}

	/**
	 * e() and d(double) serve the last segment, while d() with no argument reads the length of any
	 * segment.
	 */
	public double getLastSegmentLength() {
		return e();
	}

	public void setLastSegmentLength(double length) {
		d(length);
	}

	public double getSegmentLength() {
		return d();
	}

	public void setSegmentLength(double length) {
		c(length);
	}
}
